/*
 * Feeds touches on the live TV view into a gesture detector and, when the detector ignores a
 * finger-down while the swipe channel overlay is showing, hides the overlay and consumes the
 * event.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syvaro.app.LiveTVActivity;

public final class LiveTVTouchListener implements View.OnTouchListener {
    public final LiveTVActivity activity;
    public final GestureDetector gestureDetector;

    public LiveTVTouchListener(LiveTVActivity liveTVActivity, GestureDetector gestureDetector) {
        this.activity = liveTVActivity;
        this.gestureDetector = gestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View overlay;
        LiveTVActivity liveTVActivity = this.activity;
        // The detector sees every event, including a down that closes the overlay, so its gesture
        // tracking stays complete.
        boolean handled = this.gestureDetector.onTouchEvent(motionEvent);
        // On a down, the overlay closes only if the detector didn't claim the touch and the
        // overlay is visible.
        if (!handled && motionEvent.getAction() == MotionEvent.ACTION_DOWN && (overlay = liveTVActivity.swipeChannelsOverlay) != null && overlay.getVisibility() == View.VISIBLE) {
            liveTVActivity.setSwipeOverlayVisible(false);
            // Returning true claims the touch, so the rest of this gesture comes to this listener
            // rather than going elsewhere.
            return true;
        }
        return handled;
    }
}
