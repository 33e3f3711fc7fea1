package app.ui;

import app.api.StatusCallback;

import com.syvaro.app.LiveTVActivity;

/**
 * Callback for the full stream list of one content type (used by search, favourites and the
 * category counts): caches the reply under cacheKey, outside catch-up mode, and parses it.
 */
public final class ChannelListCallback implements StatusCallback {
    public final int kind;
    public LiveTVActivity activity;
    public String cacheKey;
    public boolean isMovies;
    public boolean isSeries;

    public ChannelListCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(String json) {
        // A finishing activity gets neither the cache write nor the parse.
        if (!activity.isFinishing()) {
            if (!activity.catchUpMode) {
                activity.executor.execute(new DispatchRunnable(this, cacheKey, json, 3));
            }
            // isMovies and isSeries become the parse task's isM3u and isXtream, so the parse
            // selects VOD, series or live the same way as the fetch.
            activity.executor.execute(new ChannelListLoadTask(activity, isMovies, isSeries, json));
        }
    }

    @Override
    public final void onError(String message) {
        // Errors are posted whether or not the activity is finishing.
        activity.runOnUiThread(new LiveTvTask(3, this));
    }
}
