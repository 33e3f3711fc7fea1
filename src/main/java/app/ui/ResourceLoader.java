/*
 * Receives success or error results through StatusCallback and routes them by kind: kind 0 to
 * LiveTVActivity, kind 1 and any other value to PlaylistManagerActivity. What primary and
 * secondary hold depends on kind: a cache key and a string for 0, a Handler and a pending
 * PlaylistRunnable for 1, and a TextView and a PlaylistEntry otherwise. Follow-up runnables are
 * posted with runOnUiThread, and a kind 0 success also hands a task to the activity's executor.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlaylistManagerActivity;
import app.api.StatusCallback;
import app.model.PlaylistEntry;

public final class ResourceLoader implements StatusCallback {
    public Object context;
    public Object primary;
    public Object secondary;
    public final int kind;

    public ResourceLoader(Object primary, Object secondary, Object context, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.context = context;
    }

    /**
     * The constructors take their arguments in different orders (the context comes third in the
     * other and first here), but both fill the same fields.
     */
    public ResourceLoader(AppCompatActivity activity, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.context = activity;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void onError(String message) {
        switch (this.kind) {
            case 0: {
                Activity activity = (LiveTVActivity) this.context;
                // Only kind 0 checks isFinishing before posting on error; the other kinds post
                // without that check.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new LiveTvTask(4, this));
                }

                return;
            }
            // Removes the pending PlaylistRunnable from the Handler before reporting, so that
            // runnable does not also run after this result.
            case 1: {
                ((Handler) this.primary).removeCallbacks((PlaylistRunnable) this.secondary);
                LiveTvTask runnable = new LiveTvTask(7, this);
                ((PlaylistManagerActivity) this.context).runOnUiThread(runnable);
                return;
            }
            default: {
                UiDispatchRunnable runnable = new UiDispatchRunnable(15, (TextView) this.primary, (PlaylistEntry) this.secondary);
                ((PlaylistManagerActivity) this.context).runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        switch (this.kind) {
            case 0: {
                LiveTVActivity activity = (LiveTVActivity) this.context;
                if (!activity.isFinishing()) {
                    // The result is cached under the primary key before any dispatch, so it is
                    // stored in catch-up mode too.
                    activity.lruCache.put((String) this.primary, result);
                    // Outside catch-up mode a DispatchRunnable carrying the secondary string and
                    // the result runs on the activity's executor; the UI update below is posted in
                    // both modes.
                    if (!activity.catchUpMode) {
                        DispatchRunnable runnable = new DispatchRunnable(this, (String) this.secondary, result, 4);
                        activity.executor.execute(runnable);
                    }

                    activity.runOnUiThread(new UiDispatchRunnable(4, this, result));
                }

                return;
            }
            case 1: {
                ((Handler) this.primary).removeCallbacks((PlaylistRunnable) this.secondary);
                Activity activity = (PlaylistManagerActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new UiDispatchRunnable(13, this, result));
                }

                return;
            }
            default: {
                Activity activity = (PlaylistManagerActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new DispatchRunnable(result, (TextView) this.primary, (PlaylistEntry) this.secondary, 7));
                }
            }
        }
    }
}
