/*
 * Shows or hides the activity's two bar loaders as the player's playback state changes. Each
 * loader, when present, is made visible with a fresh bar animation while the state is buffering.
 * It is hidden and its animator cancelled for every other state. The animators are stored on the
 * activity so that a later state change can stop them.
 */
package app.ui;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.syvaro.app.R;
import com.syvaro.app.SeriesDetailActivity;

public final class SeriesPlayerListener implements Player.Listener {
    public final SeriesDetailActivity activity;

    public SeriesPlayerListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // The animated bar loaders are shown only while the player is buffering
        boolean isBuffering = (state == Player.STATE_BUFFERING);
        // Either loader may be null, for example when its layout is not shown, so each one is
        // checked on its own.
        if (activity.playerLoader != null) {
            if (isBuffering) {
                activity.playerLoader.setVisibility(View.VISIBLE);
                // The animator returned for the player loader is stored in seasonLoaderAnimator,
                // which is the field this method cancels later.
                activity.seasonLoaderAnimator = SeriesDetailActivity.startLoaderAnimation(activity.playerLoader, 
                        R.id.plBar1, R.id.plBar2, R.id.plBar3, R.id.plBar4, R.id.plBar5);
            } else {
                activity.playerLoader.setVisibility(View.GONE);
                // Cancelling and clearing the reference stops the bars from animating while
                // hidden, and lets the next buffering state start a new animation.
                if (activity.seasonLoaderAnimator != null) {
                    activity.seasonLoaderAnimator.cancel();
                    activity.seasonLoaderAnimator = null;
                }
            }
        }
        if (activity.fullscreenPlayerLoader != null) {
            if (isBuffering) {
                activity.fullscreenPlayerLoader.setVisibility(View.VISIBLE);
                // The fullscreen loader's animator is kept in episodeLoaderAnimator, separate from
                // the other loader's, so each can be stopped on its own.
                activity.episodeLoaderAnimator = SeriesDetailActivity.startLoaderAnimation(activity.fullscreenPlayerLoader, 
                        R.id.fsBar1, R.id.fsBar2, R.id.fsBar3, R.id.fsBar4, R.id.fsBar5);
            } else {
                activity.fullscreenPlayerLoader.setVisibility(View.GONE);
                if (activity.episodeLoaderAnimator != null) {
                    activity.episodeLoaderAnimator.cancel();
                    activity.episodeLoaderAnimator = null;
                }
            }
        }
    }
}
