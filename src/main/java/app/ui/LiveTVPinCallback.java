/*
 * Runs one deferred action on a LiveTVActivity: mode 0 opens the channel at index within the
 * activity's searchResults, and any other mode selects the category at index.
 */
package app.ui;

import com.syvaro.app.LiveTVActivity;

public final class LiveTVPinCallback implements Runnable {
    public final int mode; // 0 for channel click, otherwise category select
    public final LiveTVActivity activity;
    public final int index;

    public LiveTVPinCallback(LiveTVActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            activity.onChannelClicked(index, activity.searchResults);
        } else {
            activity.selectCategory(index);
        }
    }
}
