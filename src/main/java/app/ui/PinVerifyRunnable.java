package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.PlaylistEntry;

import com.syvaro.app.PlaylistManagerActivity;

import org.json.JSONObject;

/**
 * Runs on the UI thread after the PIN check request has returned, applying its JSON response to
 * the dialog.
 */
public final class PinVerifyRunnable implements Runnable {
    public final AlertDialog dialog;
    public final TextView messageView;
    public final EditText pinInput;
    public final PlaylistEntry playlist;
    public final String responseBody;
    public final TextView verifyButton;
    public final PinVerifyCallback callback;

    public PinVerifyRunnable(PinVerifyCallback pinVerifyCallback, String str, AlertDialog alertDialog, PlaylistEntry playlistEntry, TextView textView, EditText editText, TextView textView2) {
        this.callback = pinVerifyCallback;
        this.responseBody = str;
        this.dialog = alertDialog;
        this.playlist = playlistEntry;
        this.messageView = textView;
        this.pinInput = editText;
        this.verifyButton = textView2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.responseBody;
        AlertDialog alertDialog = this.dialog;
        PlaylistEntry playlistEntry = this.playlist;
        TextView textView = this.messageView;
        EditText editText = this.pinInput;
        TextView textView2 = this.verifyButton;
        PinVerifyCallback pinVerifyCallback = this.callback;
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A missing or non-boolean success field counts as failure.
            if (jSONObject.optBoolean("success", false)) {
                alertDialog.dismiss();
                ((PlaylistManagerActivity) pinVerifyCallback.activity).openPlaylist(playlistEntry);
            } else {
                // The wrong PIN is cleared first (the box watcher hides the error on every edit),
                // and the button re-enabled, so the user can retry.
                editText.setText("");
                textView.setText(jSONObject.optString("message", "Incorrect PIN"));
                textView.setVisibility(View.VISIBLE);
                textView2.setEnabled(true);
                textView2.setText("VERIFY & CONNECT");
            }
        } catch (Exception unused) {
            textView.setText("Verification error");
            textView.setVisibility(View.VISIBLE);
            textView2.setEnabled(true);
            textView2.setText("VERIFY & CONNECT");
        }
    }
}
