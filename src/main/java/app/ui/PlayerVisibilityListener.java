/*
 * Reacts when the player controller is shown or hidden on the live TV screen. With no active
 * player, the controller is hidden at once. When the controller appears and the swipe overlay is
 * not visible, it resizes the controls for the current fullscreen state, refreshes the favorite
 * icon and makes the control groups visible. A hide event with an active player changes nothing
 * here.
 */
package app.ui;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.R;

public final class PlayerVisibilityListener implements PlayerControlView.VisibilityListener {
   public final LiveTVActivity activity;

    public PlayerVisibilityListener(LiveTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        final LiveTVActivity host = this.activity;
        // Any change while the player is inactive, including a show, ends with the controller
        // hidden.
        if (!host.isPlayerActive) {
            host.playerView.hideController();
        } else {
            // Showing the controls is refused while the swipe overlay is on screen, so the two
            // never overlap.
            if (visibility == View.VISIBLE) {
                final View overlay = host.swipeChannelsOverlay;
                if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                    host.playerView.hideController();
                    return;
                }
            }

            // Each lookup may return null when the controller layout lacks that id, so every view
            // is checked before it is used.
            final View topControls = host.playerView.findViewById(R.id.top_controls_container);
            final View bottomControls = host.playerView.findViewById(R.id.bottom_controls_container);
            final View infoRow = host.playerView.findViewById(R.id.fullscreen_info_row);
            if (visibility == View.VISIBLE) {
                // The controls are resized for the current mode before they become visible.
                host.resizePlayerControls(host.isFullscreen);
                host.updateFavoriteIcon();
                if (topControls != null) {
                    byte topVisibility;
                    // Top controls show only in fullscreen; in windowed mode they are gone and
                    // take no space.
                    if (host.isFullscreen) {
                        topVisibility = View.VISIBLE;
                    } else {
                        topVisibility = View.GONE;
                    }
                    topControls.setVisibility(topVisibility);
                }

                // The bottom controls and the info row are shown in both windowed and fullscreen
                // mode.
                if (bottomControls != null) {
                    bottomControls.setVisibility(View.VISIBLE);
                }

                if (infoRow != null) {
                    infoRow.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
