/*
 * Handles each of PlayerActivity's menu buttons in one class, with the kind given at construction
 * choosing the action. Kinds 0 to 3 and 7 first check player.isExpired and then player.isLoaded,
 * showing the matching dialog instead of opening the content screen. Other kinds refresh the
 * configuration and log in again, open the playlist manager for a result, show a language picker
 * or open settings; any kind above 8 shows the exit dialog. State is read from the player at click
 * time, so each click sees the player's current fields.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

import app.api.ApiClient;

/** Click handlers for the player's menu buttons. */
public final class PlayerMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerActivity player;

    public PlayerMenuClickListener(PlayerActivity player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        PlayerActivity player = this.player;
        // The guard order matters: isExpired is tested first, so when both flags are set the
        // app-expired dialog wins.
        switch (kind) {
            case 0:
                // null opens live TV with no section argument, while kinds 1 to 3 pass "movies",
                // "series" and "sports".
                if (player.isExpired) player.showAppExpiredDialog();
                else if (player.isLoaded) player.showPlaylistExpiredDialog();
                else player.openLiveTv(null);
                break;
            case 1:
                if (player.isExpired) player.showAppExpiredDialog();
                else if (player.isLoaded) player.showPlaylistExpiredDialog();
                else player.openLiveTv("movies");
                break;
            case 2:
                if (player.isExpired) player.showAppExpiredDialog();
                else if (player.isLoaded) player.showPlaylistExpiredDialog();
                else player.openLiveTv("series");
                break;
            case 3:
                if (player.isExpired) player.showAppExpiredDialog();
                else if (player.isLoaded) player.showPlaylistExpiredDialog();
                else player.openLiveTv("sports");
                break;
            case 4: // refresh
                try {
                    // Inflating with a null root drops the layout's root layout params; any
                    // exception while building the custom toast falls back to a plain text toast.
                    View toastView = player.getLayoutInflater().inflate(R.layout.layout_refresh_toast, null);
                    Toast toast = new Toast(player.getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(player, "Refreshing...", Toast.LENGTH_SHORT).show();
                }
                // The server refresh is asynchronous, and loginXtream runs immediately after
                // without waiting for it.
                ApiClient.fetchConfig(app.api.ApplicationIdHelper.getMacAddress(player), new UiThreadStatusCallback(player, 1));
                player.loginXtream();
                break;
            case 5: // playlist manager
                Intent managerIntent = new Intent(player, PlaylistManagerActivity.class);
                String type = player.playlistType;
                // A playlistType of exactly "m3u" sends m3uUrl; a null or any other type sends
                // xtreamUrl.
                managerIntent.putExtra("current_url", type != null && type.equals("m3u") ? player.m3uUrl : player.xtreamUrl);
                String playlistId = player.getIntent().getStringExtra("playlist_id");
                // The id from the launching intent wins; otherwise the last_connected_id saved in
                // PlaylistCache is used, which can itself be null.
                managerIntent.putExtra("current_playlist_id",
                        playlistId == null
                        ? player.getSharedPreferences("PlaylistCache", Context.MODE_PRIVATE).getString("last_connected_id", null)
                        : playlistId);
                // The result comes back to the player's onActivityResult with request code 1001.
                player.startActivityForResult(managerIntent, 1001);
                break;
            case 6: // language selection
                Dialog dialog = new Dialog(player);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_language_selection);
                if (dialog.getWindow() != null) {
                    // A transparent window background lets the dialog layout's own background show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // One listener instance serves all ten language buttons; each id must exist in
                // dialog_language_selection, or findViewById returns null and setOnClickListener
                // throws.
                LanguageDialogClickListener langListener = new LanguageDialogClickListener(player, dialog, 1);
                dialog.findViewById(R.id.langEn).setOnClickListener(langListener);
                dialog.findViewById(R.id.langDe).setOnClickListener(langListener);
                dialog.findViewById(R.id.langEs).setOnClickListener(langListener);
                dialog.findViewById(R.id.langTr).setOnClickListener(langListener);
                dialog.findViewById(R.id.langAr).setOnClickListener(langListener);
                dialog.findViewById(R.id.langIt).setOnClickListener(langListener);
                dialog.findViewById(R.id.langRu).setOnClickListener(langListener);
                dialog.findViewById(R.id.langZh).setOnClickListener(langListener);
                dialog.findViewById(R.id.langHi).setOnClickListener(langListener);
                dialog.findViewById(R.id.langJa).setOnClickListener(langListener);
                dialog.findViewById(R.id.btnCancelLang).setOnClickListener(new DismissDialogListener(dialog, 5));
                dialog.show();
                break;
            case 7: // catch-up
                if (player.isExpired) player.showAppExpiredDialog();
                else if (player.isLoaded) player.showPlaylistExpiredDialog();
                else {
                    // Opens LiveTVActivity with the player's full playlist credentials and type,
                    // plus is_catchup_mode set to true.
                    Intent catchIntent = new Intent(player, LiveTVActivity.class);
                    catchIntent.putExtra("playlist_name", player.playlistName);
                    catchIntent.putExtra("xtream_url", player.xtreamUrl);
                    catchIntent.putExtra("xtream_username", player.xtreamUsername);
                    catchIntent.putExtra("xtream_password", player.xtreamPassword);
                    catchIntent.putExtra("m3u_url", player.m3uUrl);
                    catchIntent.putExtra("playlist_type", player.playlistType);
                    catchIntent.putExtra("app_expiry", player.expiry);
                    catchIntent.putExtra("is_catchup_mode", true);
                    player.startActivity(catchIntent);
                }
                break;
            case 8: // settings
                Intent intent = new Intent(player, SettingsActivity.class);
                intent.putExtra("expiry", player.expiry);
                player.startActivity(intent);
                break;
            default: // exit
                player.showExitDialog();
                break;
        }
    }
}
