/*
 * Click listener that dismisses the AlertDialog it was built with; kind 0, kind 1 and every other
 * value all do the same dismiss.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

public final class DialogDismissListener implements View.OnClickListener {
   /**
    * Stored, but it does not change the result of a click.
    */
   public final int kind;

    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final AppCompatDialog current = dialog;
        switch (this.kind) {
            case 0: {
                current.dismiss();
                break;
            }
             case 1: {
                 current.dismiss();
                 break;
             }
             default: {
                 current.dismiss();
             }
        }
    }
}
