/*
 * Forwards each touch on the view it is attached to into a GestureDetector and returns whether the
 * detector consumed it.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    public final int kind;

    public GestureTouchListener(GestureDetector gestureDetector, int kind) {
        this.kind = kind;
        this.detector = gestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        GestureDetector gestureDetector = this.detector;
        // The kind does not change the outcome: 0, 1 and any other value all return the detector's
        // result.
        switch (this.kind) {
            case 0:
            default:
                return gestureDetector.onTouchEvent(motionEvent);
            case 1:
                return gestureDetector.onTouchEvent(motionEvent);
        }
    }
}
