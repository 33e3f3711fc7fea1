/*
 * Dismisses a dialog from a posted Runnable; both modes take the same steps.
 */
package app.ui;

import android.app.Dialog;

public final class DismissDialogTask implements Runnable {
    public final int mode;
    public final Dialog dialog;

    public DismissDialogTask(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Dialog dialog = this.dialog;
        switch (mode) {
            case 0: {
                try {
                    // The isShowing check skips a dialog that is already closed, and any exception
                    // from dismissing is swallowed so the posted task cannot throw.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {}
                break;
            }
            default: {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {}
                break;
            }
        }
    }
}
