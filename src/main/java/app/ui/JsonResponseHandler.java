/*
 * Parses a playlist response of the form {success, data[]} and hands a non-empty data array to
 * MainActivity.syncPlaylists. Kind 0 reports every other outcome on the UI thread: a server error
 * message, an empty list, a parse failure or a connection error. Any other kind ignores those
 * outcomes and only logs exceptions.
 */
package app.ui;

import com.syvaro.app.MainActivity;

import app.api.StatusCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** Handles playlist JSON responses from the server. */
public final class JsonResponseHandler implements StatusCallback {
    public final int kind;
    public final MainActivity activity;

    public JsonResponseHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String data) {
        if (kind == 0) {
            try {
                JSONObject root = new JSONObject(data);
                // A missing success key counts as failure; a value that getBoolean cannot read as
                // a boolean throws and lands in the catch.
                if (root.has("success") && root.getBoolean("success")) {
                    JSONArray pArray = root.getJSONArray("data");
                    if (pArray.length() > 0) {
                        // syncPlaylists runs on the thread that delivered the callback, not
                        // through runOnUiThread.
                        MainActivity.syncPlaylists(activity, pArray);
                    } else {
                        activity.runOnUiThread(new LiveTvTask(5, this));
                    }
                } else {
                    // The server's message is shown if present, otherwise this fixed fallback
                    // text.
                    String message = root.optString("message", "Server returned error");
                    activity.runOnUiThread(new ErrorToastRunnable(this, message, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new UiDispatchRunnable(8, this, e));
            }
        } else {
            try {
                JSONObject root = new JSONObject(data);
                if (root.has("success") && root.getBoolean("success")) {
                    JSONArray pArray = root.getJSONArray("data");
                    if (pArray.length() > 0) {
                        MainActivity.syncPlaylists(activity, pArray);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(String error) {
        if (kind == 0) {
            activity.runOnUiThread(new ErrorToastRunnable(this, error, 0));
        }
    }
}
