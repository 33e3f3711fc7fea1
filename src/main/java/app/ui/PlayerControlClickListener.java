/*
 * Routes clicks on the series detail player's controls by kind. Kinds 0–2 and 5–7 are matching
 * rewind, forward and resize actions for the inline and fullscreen player views, and kinds 3, 4
 * and 8 handle fullscreen and back, while every other kind downloads the current episode. Seeks
 * move 10 seconds and are skipped while no player exists. Resizing cycles through the activity's
 * parallel resizeModeValues and resizeModeLabels arrays through one shared resizeModeIndex.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.Player;
import com.syvaro.app.SeriesDetailActivity;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final SeriesDetailActivity activity;
    public final int kind;

    public PlayerControlClickListener(SeriesDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SeriesDetailActivity seriesDetailActivity = this.activity;
        switch (this.kind) {
            case 0:
                Player rewindPlayer = seriesDetailActivity.player;
                if (rewindPlayer != null) {
                    // Rewind clamps at 0: from 4,000 ms it seeks to 0, not -6,000.
                    rewindPlayer.seekTo(Math.max(0L, rewindPlayer.getCurrentPosition() - 10000));
                    break;
                }
                break;
            case 1:
                Player forwardPlayer = seriesDetailActivity.player;
                if (forwardPlayer != null) {
                    // No upper bound is applied here; the target is simply the current position
                    // plus 10,000 ms.
                    forwardPlayer.seekTo(forwardPlayer.getCurrentPosition() + 10000);
                    break;
                }
                break;
            case 2:
                // The modulo wraps the cycle: with three modes, index 2 goes to 0. The label is
                // read after the store, so it names the mode just applied, and both arrays must
                // have the same length.
                int nextMode = (seriesDetailActivity.resizeModeIndex + 1) % seriesDetailActivity.resizeModeValues.length;
                seriesDetailActivity.resizeModeIndex = nextMode;
                seriesDetailActivity.playerView.setResizeMode(seriesDetailActivity.resizeModeValues[nextMode]);
                seriesDetailActivity.showScreenModeToast(seriesDetailActivity.resizeModeLabels[seriesDetailActivity.resizeModeIndex]);
                break;
            case 3:
                // Kind 3 only leaves fullscreen and does nothing otherwise, unlike kind 4, which
                // toggles either way.
                if (seriesDetailActivity.isFullscreen) {
                    seriesDetailActivity.toggleFullscreen();
                    break;
                }
                break;
            case 4:
                seriesDetailActivity.toggleFullscreen();
                break;
            case 5:
                Player fullscreenRewindPlayer = seriesDetailActivity.player;
                if (fullscreenRewindPlayer != null) {
                    fullscreenRewindPlayer.seekTo(Math.max(0L, fullscreenRewindPlayer.getCurrentPosition() - 10000));
                    break;
                }
                break;
            case 6:
                Player fullscreenForwardPlayer = seriesDetailActivity.player;
                if (fullscreenForwardPlayer != null) {
                    fullscreenForwardPlayer.seekTo(fullscreenForwardPlayer.getCurrentPosition() + 10000);
                    break;
                }
                break;
            case 7:
                // This shares resizeModeIndex with kind 2, so both views advance one common cycle;
                // only the view that receives the mode differs.
                int nextFullscreenMode = (seriesDetailActivity.resizeModeIndex + 1) % seriesDetailActivity.resizeModeValues.length;
                seriesDetailActivity.resizeModeIndex = nextFullscreenMode;
                seriesDetailActivity.fullscreenPlayerView.setResizeMode(seriesDetailActivity.resizeModeValues[nextFullscreenMode]);
                seriesDetailActivity.showScreenModeToast(seriesDetailActivity.resizeModeLabels[seriesDetailActivity.resizeModeIndex]);
                break;
            case 8:
                // Back leaves fullscreen first, and finishes the activity only when the player is
                // already inline.
                if (seriesDetailActivity.isFullscreen) {
                    seriesDetailActivity.toggleFullscreen();
                    break;
                } else {
                    seriesDetailActivity.finish();
                    break;
                }
            default:
                // Every unlisted kind takes this path; with no episode chosen, it only shows a
                // toast.
                EpisodeInfo episodeInfo = seriesDetailActivity.currentEpisode;
                if (episodeInfo == null) {
                    Toast.makeText(seriesDetailActivity, "Select an episode first", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    seriesDetailActivity.downloadEpisode(episodeInfo);
                    break;
                }
        }
    }
}
