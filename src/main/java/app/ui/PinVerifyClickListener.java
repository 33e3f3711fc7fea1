package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.call.HttpCall;
import app.callback.CallbackAdapter;
import app.http.HttpClient;
import app.http.MediaType;
import app.http.Request;
import app.http.RequestBody;
import app.http.RequestBuilder;
import app.model.PlaylistEntry;

import com.syvaro.app.PlaylistManagerActivity;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Sends a 4-digit PIN to the server to unlock a playlist, and reports the result through
 * PinVerifyCallback.
 */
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
        int flag = PlaylistManagerActivity.defaultFlag;
        PlaylistManagerActivity manager = activity;
        manager.getClass();
        EditText input = pinInput;
        String pin = input.getText().toString().trim();
        TextView error;
        // Only the length is checked here, so non-digit input reaches the server.
        if (pin.length() != 4) {
            error = errorView;
            error.setText("Enter a 4-digit PIN");
            error.setVisibility(View.VISIBLE);
        } else {
            TextView button = verifyButton;
            // The button is disabled while the request is in flight, so the same PIN is not sent
            // twice; the callback is what restores it.
            button.setEnabled(false);
            button.setText("VERIFYING...");
            String macAddress = manager.macAddress;
            String playlistId = playlist.id;
            String playlistType = playlist.type;
            PinVerifyCallback callback = new PinVerifyCallback(playlist, input, errorView, button, dialog, manager);
            HttpClient sharedClient = ApiClient.client;
            try {
                JSONObject body = new JSONObject();
                body.put("mac_address", macAddress);
                body.put("playlist_id", playlistId);
                body.put("pin", pin);
                body.put("playlist_type", playlistType);
                String json = body.toString();
                Pattern pattern = MediaType.PATTERN;
                RequestBody requestBody = RequestBody.create(json, com.bumptech.glide.e_2.m("application/json; charset=utf-8"));
                RequestBuilder builder = new RequestBuilder();
                builder.url("https://www.service.example/api/verify_pin.php");
                builder.method("POST", requestBody);
                builder.applyDefaultHeaders();
                Request request = builder.build();
                HttpClient client = ApiClient.client;
                new HttpCall(client, request).enqueue(new CallbackAdapter(3, callback));
            } catch (Exception e) {
                String message = e.getMessage();
                callback.onError(message == null ? "Unknown error" : message);
            }
        }

    }
}
