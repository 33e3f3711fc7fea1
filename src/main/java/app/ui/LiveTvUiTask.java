package app.ui;

import android.view.View;

import com.syvaro.app.LiveTVActivity;

/**
 * Kinds 0 and 1 do the same thing: hide the loading text and clear the loading flag; any other
 * kind moves focus to the first category.
 */
public final class LiveTvUiTask implements Runnable {
    public final int kind;
    public final CategoryCallback owner;

    public LiveTvUiTask(CategoryCallback channelLoadCallback, int i) {
        this.kind = i;
        this.owner = channelLoadCallback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        CategoryCallback channelLoadCallback = this.owner;
        switch (i) {
            case 0:
                LiveTVActivity liveTVActivity = channelLoadCallback.activity;
                View view = liveTVActivity.channelsLoadingText;
                // The loading text view may be absent, so it is only hidden when present.
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                liveTVActivity.setChannelsLoading(false);
                return;
            case 1:
                LiveTVActivity liveTVActivity2 = channelLoadCallback.activity;
                View view2 = liveTVActivity2.channelsLoadingText;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                liveTVActivity2.setChannelsLoading(false);
                return;
            default:
                LiveTVActivity liveTVActivity3 = channelLoadCallback.activity;
                liveTVActivity3.categoriesListView.requestFocus();
                // Selecting index 0 assumes the category list is not empty when this runs.
                liveTVActivity3.categoriesListView.setSelection(0);
                return;
        }
    }
}
