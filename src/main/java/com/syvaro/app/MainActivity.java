/*
 * Shows the device MAC as text and inside a QR code link, and hands each button's clicks to a
 * MainMenuClickListener chosen by index. On every resume it sends this MAC to
 * ApiClient.fetchConfig, and a JsonResponseHandler receives the reply. The static syncPlaylists
 * turns a JSON array into cached PlaylistEntry records. It first stores the first entry's expiry
 * as the app expiry and clears the cache. It then saves each entry that has a link, and passes the
 * first playlist to the UI thread if that playlist has one.
 */
package com.syvaro.app;

import app.ui.UiDispatchRunnable;
import app.ui.MainMenuClickListener;
import app.ui.JsonResponseHandler;

import app.api.ApiClient;
import app.api.ApplicationIdHelper;

import app.model.PlaylistCacheUtils;
import app.model.PlaylistEntry;

import qrcode.QrCodeGenerator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public TextView macAddressText, copyMacButton, refreshButton, addPlaylistWebButton, remindersButton;
    public TextView powerButton, languageButton;
    public ImageView qrCodeImage;
    /**
     * Read once in onCreate, then reused by the QR link and by every onResume request.
     */
    public String macAddress;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive flags can be cleared while the window lacks focus, so onWindowFocusChanged
        // applies the same set again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_main);

        macAddressText = findViewById(R.id.macAddressText);
        qrCodeImage = findViewById(R.id.qrCodeImage);
        copyMacButton = findViewById(R.id.copyMacButton);
        refreshButton = findViewById(R.id.btnMainRefresh);
        addPlaylistWebButton = findViewById(R.id.btnAddPlaylistWeb);
        remindersButton = findViewById(R.id.btnReminders);
        powerButton = findViewById(R.id.btnPower);
        languageButton = findViewById(R.id.languageButton);

        macAddress = ApplicationIdHelper.getMacAddress(this);
        macAddressText.setText("MAC: " + macAddress);

        // copyMacButton, refreshButton, powerButton and languageButton are used without null
        // checks, so their ids must exist in the layout; the other three buttons are optional.
        copyMacButton.setOnClickListener(new MainMenuClickListener(this, 0));

        android.view.View.OnClickListener addPlsListener = new MainMenuClickListener(this, 1);

        if (addPlaylistWebButton != null) {
            addPlaylistWebButton.setOnClickListener(addPlsListener);
        }

        if (remindersButton != null) {
            remindersButton.setOnClickListener(new MainMenuClickListener(this, 2));
        }

        TextView btnPromoCode = findViewById(R.id.btnPromoCodeMain);
        if (btnPromoCode != null) {
            btnPromoCode.setOnClickListener(new MainMenuClickListener(this, 3));
        }

        refreshButton.setOnClickListener(new MainMenuClickListener(this, 4));

        powerButton.setOnClickListener(new MainMenuClickListener(this, 5));

        languageButton.setOnClickListener(new MainMenuClickListener(this, 6));

        // Generate QR code linking to the web portal for this MAC
        String qrUrl = "https://www.iptv-portal.example/portal_secure.php?mac=" + macAddress + "&webview=1";
        // Makes a 400 by 400 pixel bitmap; if generation returns null, the image view keeps its
        // current content.
        Bitmap qrBitmap = QrCodeGenerator.generateQrCode(400, 400, qrUrl);
        if (qrBitmap != null) {
            qrCodeImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    public final void onResume() {
        // Runs after onCreate and again on every return to the foreground, so the status is
        // requested each time, using the MAC read in onCreate.
        super.onResume();
        // Check status for this MAC
        ApiClient.fetchConfig(macAddress, new JsonResponseHandler(this, 1));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * All work sits in one try block, so any JSON error silently stops the rest and keeps whatever
     * was already cleared or saved.
     */
    public static void syncPlaylists(MainActivity activity, JSONArray playlists) {
        try {
            // An empty array throws here, before anything is stored or cleared. The first
            // element's expiry, or "Lifetime" when absent, becomes the app-wide "admin_app_expiry"
            // value.
            JSONObject first = playlists.getJSONObject(0);
            String appExpiry = first.optString("expiry_date", "Lifetime");
            activity.getSharedPreferences("AppConfig", MODE_PRIVATE).edit()
                    .putString("admin_app_expiry", appExpiry).apply();
            // Runs before the loop, so it happens before any entry from this response is passed to
            // PlaylistCacheUtils.savePlaylist.
            PlaylistCacheUtils.clearPlaylists(activity);

            for (int i = 0; i < playlists.length(); i++) {
                JSONObject obj = playlists.getJSONObject(i);
                PlaylistEntry entry = new PlaylistEntry();
                entry.id = obj.optString("id", "");
                // The fallback name counts from 1, so an unnamed third entry becomes "Playlist 3"
                // after the globe prefix.
                entry.name = "🌐 " + obj.optString("playlist_name", "Playlist " + (i + 1));

                // The isNull test matters because optString returns the text "null" for a JSON
                // null, which would pass the empty check. A non-empty m3u_url wins even when
                // xtream fields are also present.
                boolean hasM3u = obj.has("m3u_url") && !obj.isNull("m3u_url")
                        && !obj.optString("m3u_url", "").isEmpty();

                if (hasM3u) {
                    entry.url = obj.optString("m3u_url", "");
                    entry.type = "m3u";
                } else {
                    entry.url = obj.optString("xtream_url", "");
                    entry.type = "xtream";
                    entry.username = obj.optString("xtream_username", "");
                    entry.password = obj.optString("xtream_password", "");
                }
                entry.status = obj.optString("status", "Active");
                entry.expiry = obj.optString("expiry_date", "Lifetime");

                // Entries without a link are skipped, so fewer entries can be saved than the array
                // holds.
                if (!entry.url.isEmpty()) {
                    PlaylistCacheUtils.savePlaylist(activity, entry);
                }
            }

            // The dispatch decision looks only at the first element; isNull is also true for an
            // absent key, so a missing xtream_url counts as no link.
            JSONObject firstPlaylist = playlists.getJSONObject(0);
            boolean hasXtream    = !firstPlaylist.isNull("xtream_url") && !firstPlaylist.optString("xtream_url","").isEmpty();
            boolean hasM3u       = firstPlaylist.has("m3u_url") && !firstPlaylist.isNull("m3u_url") && !firstPlaylist.optString("m3u_url","").isEmpty();
            
            if (hasXtream || hasM3u) {
                // runOnUiThread runs the runnable at once when already on the UI thread, and posts
                // it otherwise.
                activity.runOnUiThread(new UiDispatchRunnable(7, activity, firstPlaylist));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
