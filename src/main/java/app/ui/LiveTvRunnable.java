/*
 * Runs one of eight deferred UI steps on LiveTVActivity, chosen by mode, so the step can be posted
 * to run later. The steps refresh the EPG, move focus and selection in the channel, category and
 * series lists, reveal the EPG panel, and end or hide the channel-loading indicators.
 */
package app.ui;

import android.view.View;

import com.syvaro.app.LiveTVActivity;

public final class LiveTvRunnable implements Runnable
{
    public final int mode;
    public final LiveTVActivity activity;

    public LiveTvRunnable(LiveTVActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        LiveTVActivity current;
        switch (mode)
        {
            case 0:
                current = this.activity;
                current.updateEpg();
                return;
            case 1:
                current = this.activity;
                // indexOf compares with equals and returns -1 when the current channel is not in
                // the displayed list; in that case focus and selection stay unchanged.
                int search = current.displayedChannels.indexOf(current.currentChannel);
                if (search != -1)
                {
                    current.channelsListView.requestFocus();
                    current.channelsListView.setSelection(search);
                }
                return;
            case 2:
                current = this.activity;
                current.categoriesListView.requestFocus();
                // Focus moves to the category list even when the list is empty, but row 0 is
                // selected only when at least one category exists.
                if (current.categories.size() > 0)
                {
                    current.categoriesListView.setSelection(0);
                }
                return;
            case 3:
                this.activity.seriesGrid.setSelection(0);
                return;
            // Selects and checks the first channel row, then requests a layout pass so the list
            // redraws with its new checked state.
            case 4:
                ((LiveTVActivity) this.activity).channelsListView.setSelection(0);
                ((LiveTVActivity) this.activity).channelsListView.setItemChecked(0, true);
                ((LiveTVActivity) this.activity).channelsListView.requestLayout();
                return;
            case 5:
                current = this.activity;
                // Views are not touched once the activity is finishing.
                if (!current.isFinishing())
                {
                    current.epgLoaderView.setVisibility(View.GONE);
                    current.epgLayout.setVisibility(View.VISIBLE);
                }
                return;
            case 6:
                current = this.activity;
                current.setChannelsLoading(false);
                return;
            default:
                current = this.activity;
                // The loading text view may be absent, so it is checked for null before it is
                // hidden.
                if (current.channelsLoadingText != null)
                {
                    current.channelsLoadingText.setVisibility(View.GONE);
                }
                return;
        }
    }
}
