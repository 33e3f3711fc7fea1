/*
 * Performs one of three deferred actions on PlaylistManagerActivity, chosen by mode: showing a
 * slow-network message dialog, recreating the activity, or focusing the first playlist tile.
 */
package app.ui;

import com.syvaro.app.PlaylistManagerActivity;

public final class PlaylistRunnable implements Runnable
{
    public final int mode;
    public final PlaylistManagerActivity activity;

    public PlaylistRunnable(PlaylistManagerActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        String msg;
        PlaylistManagerActivity activity;
        switch (mode)
        {
            case 0:
                activity = this.activity;
                msg = "Your network connection is slow.\nPlease wait or check your internet connection.";
                activity.showMessageDialog("SLOW NETWORK", msg);
                return;
            case 1:
                activity = this.activity;
                activity.recreate();
                return;
            default:
                activity = this.activity;
                // The grid may have no laid-out children yet, so focus is requested only when at
                // least one exists. getChildAt counts child views, not adapter items.
                if (activity.playlistGrid.getChildCount() > 0)
                {
                    activity.playlistGrid.getChildAt(0).requestFocus();
                }
                return;
        }
    }
}
