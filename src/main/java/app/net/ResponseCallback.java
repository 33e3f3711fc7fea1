/*
 * Adapts an OkHttp call to the StatusCallback shape and routes each outcome by kind. OkHttp calls
 * onFailure or onResponse on its own thread. onResponse reads the whole body, then calls onSuccess
 * for a 2xx code and onError with "HTTP <code>" for any other code, and both go through the kind
 * switch. Kind 3 forwards to the target on the calling thread. Every other kind casts the target
 * to Activity and posts a task to its UI thread, so the target's type must match the kind.
 */
package app.net;

import android.app.Activity;

import app.api.StatusCallback;
import app.ui.UiDispatchRunnable;
import app.ui.EpisodeLoadTask;
import app.ui.SplashNavigateRunnable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback chosen by kind. Kind 3 hands the body of a response to the StatusCallback
 * target; kind 1 delivers the series info to SeriesDetailActivity; kind 0 delivers the app
 * status to SplashActivity.
 */
public final class ResponseCallback implements Callback, StatusCallback {
    public final int kind;
    /** The target: a StatusCallback (kind 3) or the activity the result goes to. */
    public final Object activity;

    public ResponseCallback(int kind, Object target) {
        this.kind = kind;
        this.activity = target;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // An IOException with no message still gives the target a non-null text.
        onError(e.getMessage() != null ? e.getMessage() : "Unknown error");
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // try-with-resources closes the body on every path, including when string() throws. The
        // body is read before the status check, so error responses are consumed too.
        try (ResponseBody body = response.body()) {
            String text = body != null ? body.string() : "";
            if (response.isSuccessful()) {
                onSuccess(text);
            } else {
                onError("HTTP " + response.code());
            }
        }
    }

    @Override
    public final void onSuccess(String body) {
        // Any kind other than 3 or 1, such as 0, takes the default branch.
        switch (kind) {
            case 3:
                ((StatusCallback) activity).onSuccess(body);
                break;
            case 1:
                ((Activity) activity).runOnUiThread(new EpisodeLoadTask(this, body, 1));
                break;
            default:
                ((Activity) activity).runOnUiThread(new UiDispatchRunnable(17, this, body));
                break;
        }
    }

    @Override
    public final void onError(String message) {
        switch (kind) {
            case 3:
                ((StatusCallback) activity).onError(message);
                break;
            case 1:
                ((Activity) activity).runOnUiThread(new EpisodeLoadTask(this, message, 0));
                break;
            default:
                ((Activity) activity).runOnUiThread(new SplashNavigateRunnable(this, 0));
                break;
        }
    }
}
