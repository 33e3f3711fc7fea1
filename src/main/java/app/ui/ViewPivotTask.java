/*
 * A runnable that sets a view's vertical pivot to half its current height, so scaling happens
 * about its vertical center. It reads the height when it runs, so the pivot is non-zero only after
 * layout; a height of 80 px gives a pivot of 40.
 */
package app.ui;

import android.view.View;

public final class ViewPivotTask implements Runnable {
   public final int kind;

   public final View view;

    public ViewPivotTask(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        final View target = this.view;
        // Kinds 0 to 3 all do the same thing.
        switch (this.kind) {
            // Any kind outside 0 to 3 leaves the pivot unchanged.
            case 0:
            case 1:
                target.setPivotY((float)target.getHeight() / 2.0F);
                break;
             case 2:
                 target.setPivotY((float)target.getHeight() / 2.0F);
                 break;
             case 3:
                 target.setPivotY((float)target.getHeight() / 2.0F);
                 break;
        }

    }
}
