package app.ui;

import app.api.StatusCallback;
import app.model.PlaylistEntry;

import com.syvaro.app.PlaylistManagerActivity;

/**
 * The app's delete-playlist callback. Either way the backend answers, the entry leaves the local
 * store on the UI thread.
 */
public final class DeletePlaylistCallback implements StatusCallback {
    public final PlaylistManagerActivity activity;
    public final PlaylistEntry entry;
    public final boolean isActive;

    public DeletePlaylistCallback(PlaylistManagerActivity activity, PlaylistEntry entry, boolean isActive) {
        this.activity = activity;
        this.entry = entry;
        // isActive is handed on unchanged to the UI task.
        this.isActive = isActive;
    }

    @Override
    public final void onSuccess(String body) {
        // This runs on the OkHttp thread, so the UI work is posted; mode 0 follows success and
        // mode 1 follows failure.
        activity.runOnUiThread(new UiUpdateTask(0, this, entry, isActive));
    }

    @Override
    public final void onError(String message) {
        activity.runOnUiThread(new UiUpdateTask(1, this, entry, isActive));
    }
}
