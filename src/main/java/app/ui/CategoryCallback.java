/*
 * Routes the outcome of a status callback to the live TV activity, picking the follow-up by the
 * kind fixed at construction. On success, kinds 0 to 2 post a UI runnable tagged with the same
 * number. Kind 3 may also queue a task on the activity's executor before posting its UI runnable.
 * Any other kind hands tag 5 to the executor. On error, kinds 0, 2 and 3 post a LiveTvTask tagged
 * 0, 1 and 2, kind 1 does nothing, and any other kind posts a LiveTvUiTask.
 */
package app.ui;

import android.app.Activity;

import com.syvaro.app.LiveTVActivity;

import app.api.StatusCallback;

/**
 * Status callback whose behaviour depends on kind. Every branch skips its work once the activity
 * is finishing, except the default branch of onError.
 */
public final class CategoryCallback implements StatusCallback {
    /**
     * Selects the branch in both callbacks; every value outside 0 to 3 takes the default branches.
     */
    public final int kind;
    public final LiveTVActivity activity;

    public CategoryCallback(LiveTVActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String jsonStr) {
        switch (this.kind) {
            case 0:
                Activity act0 = this.activity;
                if (!act0.isFinishing()) {
                    act0.runOnUiThread(new UiDispatchRunnable(0, this, jsonStr));
                }
                break;
            case 1:
                Activity act1 = this.activity;
                if (!act1.isFinishing()) {
                    act1.runOnUiThread(new UiDispatchRunnable(1, this, jsonStr));
                }
                break;
            case 2:
                Activity act2 = this.activity;
                if (!act2.isFinishing()) {
                    act2.runOnUiThread(new UiDispatchRunnable(2, this, jsonStr));
                }
                break;
            case 3:
                LiveTVActivity liveAct = this.activity;
                if (!liveAct.isFinishing()) {
                    // In catch-up mode only the UI runnable is posted; otherwise the executor task
                    // is queued first, then the UI runnable is posted.
                    boolean isCatchUp = liveAct.catchUpMode;
                    if (!isCatchUp) {
                        String filter = liveAct.categoryFilter;
                        if (filter == null) {
                            // A null filter falls back to "live", so the executor task always gets
                            // a non-null category.
                            filter = "live";
                        }
                        DispatchRunnable task = new DispatchRunnable(this, filter, jsonStr, 2);
                        liveAct.executor.execute(task);
                    }
                    liveAct.runOnUiThread(new UiDispatchRunnable(3, this, jsonStr));
                }
                break;
            default:
                LiveTVActivity liveAct5 = this.activity;
                if (!liveAct5.isFinishing()) {
                    // Tag 5 is handed to the activity's executor rather than to runOnUiThread.
                    UiDispatchRunnable task = new UiDispatchRunnable(5, this, jsonStr);
                    liveAct5.executor.execute(task);
                }
                break;
        }
    }

    @Override
    public final void onError(String error) {
        switch (this.kind) {
            case 0:
                Activity act0 = this.activity;
                if (!act0.isFinishing()) {
                    act0.runOnUiThread(new LiveTvTask(0, this));
                }
                break;
            case 1:
                // Errors for kind 1 are dropped with no change to the screen.
                break;
            case 2:
                Activity act2 = this.activity;
                if (!act2.isFinishing()) {
                    act2.runOnUiThread(new LiveTvTask(1, this));
                }
                break;
            case 3:
                Activity act3 = this.activity;
                if (!act3.isFinishing()) {
                    act3.runOnUiThread(new LiveTvTask(2, this));
                }
                break;
            default:
                LiveTvUiTask uiTask = new LiveTvUiTask(this, 0);
                this.activity.runOnUiThread(uiTask);
                break;
        }
    }
}
