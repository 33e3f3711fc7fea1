/*
 * Applies the server's PIN verification reply to the PIN dialog, so it must run on the UI thread,
 * since it touches views. A JSON body with success true dismisses the dialog and opens the chosen
 * playlist through the callback's PlaylistManagerActivity. Any other JSON shows the server's
 * message or a default, and an unparseable body shows a generic error; both leave the dialog open
 * with the button ready to retry.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.PlaylistEntry;

import com.syvaro.app.PlaylistManagerActivity;

import org.json.JSONObject;

public final class PinVerifyRunnable implements Runnable {
    public final AlertDialog dialog;
    public final TextView messageView;
    public final EditText pinInput;
    public final PlaylistEntry playlist;
    public final String responseBody;
    public final TextView verifyButton;
    public final PinVerifyCallback callback;

    public PinVerifyRunnable(PinVerifyCallback callback, String responseBody, AlertDialog dialog, PlaylistEntry playlist, TextView messageView, EditText pinInput, TextView verifyButton) {
        this.callback = callback;
        this.responseBody = responseBody;
        this.dialog = dialog;
        this.playlist = playlist;
        this.messageView = messageView;
        this.pinInput = pinInput;
        this.verifyButton = verifyButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String body = this.responseBody;
        AlertDialog alertDialog = this.dialog;
        PlaylistEntry playlistEntry = this.playlist;
        TextView messageView = this.messageView;
        EditText editText = this.pinInput;
        TextView verifyButton = this.verifyButton;
        PinVerifyCallback pinVerifyCallback = this.callback;
        try {
            JSONObject json = new JSONObject(body);
            // optBoolean defaults to false, so a reply with no success field counts as a rejected
            // PIN.
            if (json.optBoolean("success", false)) {
                // The dialog is dismissed before openPlaylist runs, so it is already gone when the
                // playlist opens.
                alertDialog.dismiss();
                ((PlaylistManagerActivity) pinVerifyCallback.activity).openPlaylist(playlistEntry);
            } else {
                // The wrong PIN is cleared first (the box watcher hides the error on every edit),
                // and the button re-enabled, so the user can retry.
                editText.setText("");
                // A missing message field falls back to "Incorrect PIN".
                messageView.setText(json.optString("message", "Incorrect PIN"));
                messageView.setVisibility(View.VISIBLE);
                // This restore matches the error path below, so both failures leave the button in
                // the same state.
                verifyButton.setEnabled(true);
                verifyButton.setText("VERIFY & CONNECT");
            }
        } catch (Exception unused) {
            messageView.setText("Verification error");
            messageView.setVisibility(View.VISIBLE);
            verifyButton.setEnabled(true);
            verifyButton.setText("VERIFY & CONNECT");
        }
    }
}
