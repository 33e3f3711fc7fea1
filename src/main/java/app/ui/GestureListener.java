/*
 * Interprets touch gestures for two player screens, chosen by kind. Kind 0 casts the activity to
 * the live TV screen and any other kind to the series detail screen, so the kind must match the
 * activity passed in. Double-tap toggles fullscreen on both screens. Fling and scroll are handled
 * only for live TV: an upward fling in fullscreen opens the channel swipe overlay, and vertical
 * scrolls are consumed.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.SeriesDetailActivity;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final AppCompatActivity activity;

    public GestureListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        switch (this.kind) {
            case 0: {
                LiveTVActivity liveTV = (LiveTVActivity) this.activity;
                // On live TV the double-tap is consumed even when no player is active.
                if (liveTV.isPlayerActive) {
                    liveTV.toggleFullscreen();
                }
                return true;
            }
            default: {
                SeriesDetailActivity series = (SeriesDetailActivity) this.activity;
                Player player = series.player;
                if (player != null) {
                    int state = player.getPlaybackState();
                    // Fullscreen toggles only when a player exists and is not idle. The tap is
                    // consumed either way.
                    if (state != Player.STATE_IDLE) {
                        series.toggleFullscreen();
                        return true;
                    }
                }
                return true;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (kind) {
            case 0:
                // The gesture detector can pass a null start event; returning false leaves the
                // gesture unhandled.
                if (e1 == null || e2 == null) {
                    return false;
                }
                LiveTVActivity liveTV = (LiveTVActivity) activity;
                if (liveTV.isFullscreen && liveTV.isPlayerActive) {
                    float deltaY = e1.getY() - e2.getY();
                    // Only upward flings count, because deltaY is start minus end. A swipe from y
                    // 900 to y 780 gives 120, which passes the 80-pixel minimum, and a velocityY
                    // of -1200 passes the 300 check by its magnitude. A downward swipe gives a
                    // negative deltaY and is ignored.
                    if (deltaY > 80f && Math.abs(velocityY) > 300f) {
                        // The brightness and volume panels are hidden so they do not stay visible
                        // over the overlay; either one may be absent.
                        if (liveTV.brightnessContainer != null) {
                            liveTV.brightnessContainer.setVisibility(View.GONE);
                        }
                        if (liveTV.volumeContainer != null) {
                            liveTV.volumeContainer.setVisibility(View.GONE);
                        }
                        liveTV.setSwipeOverlayVisible(true);
                        liveTV.playerView.hideController();
                        return true;
                    }
                }
                return false;
            default:
                // Other kinds keep the framework's default fling handling.
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (kind) {
            case 0:
                if (e1 == null || e2 == null) {
                    return false;
                }
                LiveTVActivity liveTV = (LiveTVActivity) activity;
                if (!liveTV.isFullscreen || !liveTV.isPlayerActive) {
                    return false;
                }
                // Scrolls that move less than 10 pixels vertically since the last event are left
                // unhandled; larger ones in fullscreen are consumed.
                if (Math.abs(distanceY) < 10f) {
                    return false;
                }
                int width = liveTV.playerView.getWidth();
                float x = e1.getX();
                return true;
            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
