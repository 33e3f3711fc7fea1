/*
 * Closes a dialog when a view is clicked. The constructor stores the dialog and a kind number, and
 * onClick switches on kind. Every branch, the default included, calls dismiss() on that same
 * dialog, so the kind passed in never changes what a click does.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * {@link View.OnClickListener} that dismisses the given dialog, used by several screens.
 */
public final class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    /**
     * Only selects a switch branch. Callers in this package pass values such as 7, 14 and 15, and
     * 15 falls to the default branch.
     */
    private final int kind;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog toDismiss = dialog;
        // Cases 0 through 14 and the default are identical, so an action specific to one kind
        // would go in that kind's branch alone.
        switch (kind) {
            case 0: {
                toDismiss.dismiss();
                break;
            }
            case 1: {
                toDismiss.dismiss();
                break;
            }
            case 2: {
                toDismiss.dismiss();
                break;
            }
            case 3: {
                toDismiss.dismiss();
                break;
            }
            case 4: {
                toDismiss.dismiss();
                break;
            }
            case 5: {
                toDismiss.dismiss();
                break;
            }
            case 6: {
                toDismiss.dismiss();
                break;
            }
            case 7: {
                toDismiss.dismiss();
                break;
            }
            case 8: {
                toDismiss.dismiss();
                break;
            }
            case 9: {
                toDismiss.dismiss();
                break;
            }
            case 10: {
                toDismiss.dismiss();
                break;
            }
            case 11: {
                toDismiss.dismiss();
                break;
            }
            case 12: {
                toDismiss.dismiss();
                break;
            }
            case 13: {
                toDismiss.dismiss();
                break;
            }
            case 14: {
                toDismiss.dismiss();
                break;
            }
            default: {
                toDismiss.dismiss();
                break;
            }
        }
    }
}
