/*
 * Handles the verify button of a PIN dialog. It checks that the trimmed PIN has exactly four
 * characters, then disables the button and posts the PIN with the device MAC address and the
 * playlist id and type as JSON to the backend's verify_pin endpoint. The response goes to a
 * PinVerifyCallback, which is given the same dialog views and activity.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.net.ResponseCallback;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import app.model.PlaylistEntry;

import com.syvaro.app.PlaylistManagerActivity;


import org.json.JSONObject;

public final class PinVerifyClickListener implements View.OnClickListener {
    public final PlaylistManagerActivity activity;
    public final EditText pinInput;
    public final TextView errorView;

   public final TextView verifyButton;
    public final PlaylistEntry playlist;
    public final AlertDialog dialog;

    public PinVerifyClickListener(PlaylistEntry playlist, EditText pinInput, TextView errorView, TextView verifyButton, AlertDialog dialog, PlaylistManagerActivity activity) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.errorView = errorView;
        this.verifyButton = verifyButton;
        this.playlist = playlist;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PlaylistManagerActivity manager = activity;
        EditText input = pinInput;
        String pin = input.getText().toString().trim();
        TextView error;
        // Only the length is checked, not that the characters are digits, so "12ab" passes. A
        // wrong length shows the error view and sends no request.
        if (pin.length() != 4) {
            error = errorView;
            error.setText("Enter a 4-digit PIN");
            error.setVisibility(View.VISIBLE);
        } else {
            TextView button = verifyButton;
            // Disabling the button before sending stops repeated taps from sending duplicate
            // requests while one is pending.
            button.setEnabled(false);
            button.setText("VERIFYING...");
            String macAddress = manager.macAddress;
            String playlistId = playlist.id;
            String playlistType = playlist.type;
            PinVerifyCallback callback = new PinVerifyCallback(playlist, input, errorView, button, dialog, manager);
            OkHttpClient sharedClient = ApiClient.shortTimeoutClient;
            try {
                JSONObject body = new JSONObject();
                body.put("mac_address", macAddress);
                body.put("playlist_id", playlistId);
                body.put("pin", pin);
                body.put("playlist_type", playlistType);
                String json = body.toString();
                // The body is sent as JSON with a UTF-8 content type.
                RequestBody requestBody = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
                Request.Builder builder = new Request.Builder();
                // The request URL is the result of ApiClient.backendUrl followed by the endpoint
                // path.
                builder.url(ApiClient.backendUrl("https://www.service.example") + "/api/verify_pin.php");
                builder.method("POST", requestBody);
                Request request = builder.build();
                OkHttpClient client = ApiClient.shortTimeoutClient;
                // enqueue is asynchronous, so onClick returns before verification finishes and the
                // result arrives through the callback.
                client.newCall(request).enqueue(new ResponseCallback(3, callback));
            } catch (Exception e) {
                String message = e.getMessage();
                callback.onError(message == null ? "Unknown error" : message);
            }
        }

    }
}
