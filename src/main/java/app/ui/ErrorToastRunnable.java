/*
 * Runnable that shows a long toast on the owner handler's activity, with the message prefixed
 * according to kind; JsonResponseHandler posts it with runOnUiThread.
 */
package app.ui;

import android.widget.Toast;

/** Shows an error toast for a JsonResponseHandler. */
public final class ErrorToastRunnable implements Runnable {
    public final int kind; // 0 -> onError(error) : "Connection failed: ..."; otherwise "Error: ..."
    public final JsonResponseHandler owner;
    public final String message;

    public ErrorToastRunnable(JsonResponseHandler owner, String message, int kind) {
        this.owner = owner;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            Toast.makeText(owner.activity, "Connection failed: " + message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(owner.activity, "Error: " + message, Toast.LENGTH_LONG).show();
        }
    }
}
