/*
 * Runnable that applies one of three UI updates to the LiveTVActivity held by a CategoryCallback,
 * chosen by kind: kinds 0 and 1 both hide the channels-loading text and clear the loading state,
 * and any other kind moves focus to the categories list and selects its first row.
 */
package app.ui;

import android.view.View;

import com.syvaro.app.LiveTVActivity;

public final class LiveTvUiTask implements Runnable {
    public final int kind;
    public final CategoryCallback owner;

    public LiveTvUiTask(CategoryCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CategoryCallback callback = this.owner;
        // Every branch touches views, so this must run on the UI thread.
        switch (kind) {
            case 0:
                LiveTVActivity liveTVActivity = callback.activity;
                View view = liveTVActivity.channelsLoadingText;
                // The loading text view may be null, so it is guarded; setChannelsLoading(false)
                // still runs either way.
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                liveTVActivity.setChannelsLoading(false);
                return;
            case 1:
                LiveTVActivity liveTV = callback.activity;
                View loadingText = liveTV.channelsLoadingText;
                if (loadingText != null) {
                    loadingText.setVisibility(View.GONE);
                }
                liveTV.setChannelsLoading(false);
                return;
            default:
                LiveTVActivity screen = callback.activity;
                screen.categoriesListView.requestFocus();
                screen.categoriesListView.setSelection(0);
                return;
        }
    }
}
