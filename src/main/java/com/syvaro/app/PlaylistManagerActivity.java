/*
 * Shows the saved playlists as a grid of cards, opens a chosen one in the player, and displays the
 * device MAC with a QR code of a web link that carries it. onCreate binds the views, reads the MAC
 * and picks the current playlist id from the launch intent or the stored last-connected id.
 * onResume then calls checkConnectionAndLoad, which rebuilds the grid from the JSON list in the
 * PlaylistCache preferences and, when online, starts a remote config request alongside an 8-second
 * delayed task. openPlaylist clears cached catalogue data when the server URL changed, records the
 * choice and replaces the task with PlayerActivity. The interface language comes from the Settings
 * preferences in attachBaseContext.
 */
package com.syvaro.app;

import app.ui.CacheFileFilter;
import app.ui.FocusAnimationListener;
import app.ui.PlaylistMenuClickListener;
import app.ui.PlaylistRunnable;
import app.ui.ResourceLoader;
import app.ui.SwitchClickListener;

import app.api.ApiClient;
import app.api.ApplicationIdHelper;

import app.model.PlaylistCacheUtils;
import app.model.PlaylistEntry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import qrcode.QrCodeGenerator;

public class PlaylistManagerActivity extends AppCompatActivity {

    /**
     * Id of the playlist shown as connected and highlighted. onCreate sets it from the intent or
     * the stored id, loadPlaylists fills it with the first active entry while it is still empty,
     * and openPlaylist replaces it.
     */
    public String currentPlaylistId = null;
    public TextView macInfoText;

    public GridLayout playlistGrid;
    public TextView macText;
    public ImageView qrCodeImage;
    public String macAddress;
    /**
     * Holds the single message dialog, so a new call can dismiss the previous one instead of
     * stacking them.
     */
    public Dialog inactiveDialog;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The locale is read from preferences and applied before super.attachBaseContext, so every
        // resource this activity loads resolves in that language; "en" is used when nothing is
        // stored, and the JVM default locale is changed as well.
        SharedPreferences prefs = newBase.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String lang = prefs.getString("My_Lang", "en");
        java.util.Locale locale = new java.util.Locale(lang);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setLocale(locale);
        android.content.Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    public final void openPlaylist(PlaylistEntry p) {
        String lastUrl = PlaylistCacheUtils.getLastConnectedUrl(this);
        // Caches are cleared only when a previous URL exists and differs from this one, so a first
        // connection (null) or reopening the same server keeps them. Failed deletes or preference
        // clears are swallowed so the switch still goes ahead.
        if (lastUrl != null && !lastUrl.equals(p.url)) {
            getSharedPreferences("VOD_Cache", MODE_PRIVATE).edit().clear().apply();
            try {
                File[] files = getCacheDir().listFiles(new CacheFileFilter(1));
                if (files != null) {
                    for (File f : files) {
                        try { f.delete(); } catch (Exception e) {}
                    }
                }
            } catch (Exception e) {}
            try {
                getSharedPreferences("XtreamCache", MODE_PRIVATE).edit().clear().apply();
                getSharedPreferences("EPGCache",    MODE_PRIVATE).edit().clear().apply();
            } catch (Exception e) {}
        }
        this.currentPlaylistId = p.id;
        PlaylistCacheUtils.saveLastConnectedId(this, this.currentPlaylistId);
        PlaylistCacheUtils.saveLastConnectedUrl(this, p.url);
        Intent i = new Intent(this, PlayerActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack and finish() ends this activity too, so
        // pressing back in the player does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("playlist_id", p.id);
        // The name is passed without the "🌐 " marker wherever it appears in the name.
        i.putExtra("playlist_name", p.name.replace("🌐 ", ""));
        i.putExtra("expiry", p.expiry);
        i.putExtra("playlist_type", p.type);
        // Only the exact type "xtream" gets the three credential extras; every other type, an
        // empty one included, is passed as an M3U URL.
        if ("xtream".equals(p.type)) {
            i.putExtra("xtream_url",      p.url);
            i.putExtra("xtream_username", p.username);
            i.putExtra("xtream_password", p.password);
        } else {
            i.putExtra("m3u_url", p.url);
        }
        startActivity(i);
        finish();
    }

    public final void loadPlaylists() {
        // Clearing first matters because this runs on every resume; without it the cards would
        // pile up.
        this.playlistGrid.removeAllViews();
        ArrayList<PlaylistEntry> list = new ArrayList<>();
        try {
            // A missing list gives "[]" and so no cards. A parse error keeps the entries read
            // before it. Absent fields become empty strings, except status, which defaults to
            // Active, and hasPin, which defaults to false.
            String json = getSharedPreferences("PlaylistCache", MODE_PRIVATE)
                    .getString("saved_playlists", "[]");
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                PlaylistEntry p = new PlaylistEntry();
                p.id       = o.optString("id", "");
                p.name     = o.optString("name", "");
                p.url      = o.optString("url", "");
                p.username = o.optString("username", "");
                p.password = o.optString("password", "");
                p.type     = o.optString("type", "");
                p.status   = o.optString("status", "Active");
                p.expiry   = o.optString("expiry", "");
                p.hasPin   = o.optBoolean("hasPin", false);
                list.add(p);
            }
        } catch (Exception e) {}

        // When neither the intent nor storage gave an id, the first entry with a non-empty id and
        // status Active (any case) becomes current and is saved; inactive entries are never
        // picked.
        if ((this.currentPlaylistId == null || this.currentPlaylistId.isEmpty()) && !list.isEmpty()) {
            for (PlaylistEntry pl : list) {
                if (pl.id != null && !pl.id.isEmpty() && pl.status.equalsIgnoreCase("Active")) {
                    this.currentPlaylistId = pl.id;
                    PlaylistCacheUtils.saveLastConnectedId(this, this.currentPlaylistId);
                    break;
                }
            }
        }

        for (final PlaylistEntry p : list) {
            final SwitchClickListener clickListener = new SwitchClickListener(4, this, p);

            RelativeLayout card = new RelativeLayout(this);
            // Sizes are in dp and converted per device, so a card keeps the same physical size on
            // different screen densities.
            int cardW = dpToPx(130), cardH = dpToPx(75);
            GridLayout.LayoutParams cardLp = new GridLayout.LayoutParams();
            cardLp.width  = cardW;
            cardLp.height = cardH;
            cardLp.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
            card.setLayoutParams(cardLp);
            card.setFocusable(true);
            card.setFocusableInTouchMode(false);
            card.setClickable(true);

            card.setBackgroundResource(R.drawable.playlist_card_bg);
            // The selected background replaces the plain one only for the entry whose id equals
            // currentPlaylistId.
            if (p.id != null && this.currentPlaylistId != null && p.id.equals(this.currentPlaylistId)) {
                card.setBackgroundResource(R.drawable.playlist_card_selected_bg);
            }

            card.setOnClickListener(clickListener);

            card.setOnFocusChangeListener(new FocusAnimationListener(0, this));

            LinearLayout inner = new LinearLayout(this);
            RelativeLayout.LayoutParams innerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            inner.setLayoutParams(innerLp);
            inner.setOrientation(LinearLayout.VERTICAL);
            inner.setGravity(Gravity.CENTER);
            inner.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

            TextView nameTv = new TextView(this);
            nameTv.setText(p.name);
            nameTv.setTextColor(Color.WHITE);
            nameTv.setTextSize(12.0f);
            nameTv.setTypeface(null, Typeface.BOLD);
            nameTv.setGravity(Gravity.CENTER);
            nameTv.setSingleLine(true);
            inner.addView(nameTv);

            final TextView cardExpiryTv = new TextView(this);
            cardExpiryTv.setText("Exp: loading...");
            cardExpiryTv.setTextColor(-7824982);
            cardExpiryTv.setTextSize(8.0f);
            cardExpiryTv.setGravity(Gravity.CENTER);

            String apiBase  = p.url;
            String apiUser  = p.username;
            String apiPass  = p.password;
            // An M3U get.php link carries the server and credentials in its query string
            if ("m3u".equals(p.type) && apiBase != null && apiBase.contains("get.php")
                    && apiBase.contains("username=") && apiBase.contains("password=")) {
                // For a URL ending in /get.php?username=a%40b&password=x&type=m3u, the base is
                // everything before /get.php, the user is a@b and the password is x. If get.php
                // has no leading slash, indexOf returns -1, substring throws, and apiBase becomes
                // null, so the stored expiry is shown.
                try {
                    apiBase = apiBase.substring(0, apiBase.indexOf("/get.php")).substring(0);
                    String rawUrl = p.url;
                    // The offset 9 is the length of "username=" and of "password=". Each value
                    // runs to the next '&' or to the end of the URL, and is percent-decoded.
                    int uIdx = rawUrl.indexOf("username=");
                    apiUser = rawUrl.substring(uIdx + 9);
                    if (apiUser.contains("&")) apiUser = apiUser.substring(0, apiUser.indexOf("&"));
                    int pIdx = rawUrl.indexOf("password=");
                    apiPass = rawUrl.substring(pIdx + 9);
                    if (apiPass.contains("&")) apiPass = apiPass.substring(0, apiPass.indexOf("&"));
                    apiUser = Uri.decode(apiUser);
                    apiPass = Uri.decode(apiPass);
                    apiBase = rawUrl.substring(0, rawUrl.indexOf("/get.php"));
                } catch (Exception e) { apiBase = null; }
            }

            // Only a complete base, user and password starts a live lookup, whose callback
            // receives this card's expiry label and entry. Otherwise the label shows the stored
            // expiry at once.
            if (apiBase != null && !apiBase.isEmpty() && apiUser != null && !apiUser.isEmpty()
                    && apiPass != null && !apiPass.isEmpty()) {
                ApiClient.authenticate(apiBase, apiUser, apiPass,
                        new ResourceLoader(this, cardExpiryTv, p, 2));
            } else {
                cardExpiryTv.setText("Exp: " + p.expiry);
            }

            inner.addView(cardExpiryTv);

            boolean connected = p.id != null && !p.id.isEmpty()
                    && p.id.equals(this.currentPlaylistId);

            TextView statusTv = new TextView(this);
            // An inactive status wins and is shown in capitals even on the current playlist.
            // CONNECTED needs an active entry whose non-empty id matches currentPlaylistId.
            if (!p.status.equalsIgnoreCase("Active")) {
                statusTv.setText(p.status.toUpperCase());
                statusTv.setTextColor(-48060);
            } else if (connected) {
                statusTv.setText("● CONNECTED");
                statusTv.setTextColor(-16718218);
            } else {
                statusTv.setText("○ DISCONNECTED");
                statusTv.setTextColor(-7824982);
            }
            statusTv.setTextSize(9.0f);
            statusTv.setTypeface(null, Typeface.BOLD);
            statusTv.setGravity(Gravity.CENTER);
            inner.addView(statusTv);

            card.addView(inner);

            // PIN-protected entries get a small lock label added on top of the card's content
            // layout.
            if (p.hasPin) {
                TextView lockTv = new TextView(this);
                lockTv.setText("🔒");
                lockTv.setTextSize(10.0f);
                RelativeLayout.LayoutParams lockLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lockLp.addRule(10);
                lockLp.addRule(21);
                lockLp.setMargins(0, dpToPx(4), dpToPx(4), 0);
                lockTv.setLayoutParams(lockLp);
                card.addView(lockTv);
            }

            this.playlistGrid.addView(card);
        }

        // Posting to the grid runs the runnable on the UI thread later, after all cards have been
        // added in this pass.
        this.playlistGrid.post(new PlaylistRunnable(this, 2));
    }

    public final int dpToPx(int dp) {
        // Multiplies by the screen density and truncates: at density 1.5, 75 dp gives 112 px, not
        // 113.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void checkConnectionAndLoad() {
        // Guards against a call made before onCreate has bound the grid.
        if (this.playlistGrid == null) return;
        // The grid is built from stored data first, so cards appear even offline; only the config
        // request depends on the network.
        loadPlaylists();
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                System.currentTimeMillis();
                final Handler handler = new Handler();
                final PlaylistRunnable popupRunnable = new PlaylistRunnable(this, 0);
                // The runnable is queued for 8 seconds before the config request is sent, and both
                // the handler and the runnable are handed to its callback.
                handler.postDelayed(popupRunnable, 8000L);
                ApiClient.fetchConfig(this.macAddress, new ResourceLoader(this, handler, popupRunnable, 1));
                return;
            }
        }
        // Reached when there is no ConnectivityManager, no active network, or the network is not
        // connected.
        showMessageDialog("NO INTERNET", "Internet is not connected.\nPlease check your network connection and try again.");
    }

    public final void showMessageDialog(String title, String message) {
        // Only a dialog that is still showing is dismissed before the field is overwritten with
        // the new one.
        if (this.inactiveDialog != null && this.inactiveDialog.isShowing()) {
            this.inactiveDialog.dismiss();
        }
        this.inactiveDialog = new Dialog(this, R.style.TransparentDialog);
        this.inactiveDialog.setContentView(R.layout.dialog_account_inactive);
        this.inactiveDialog.setCancelable(true);
        // The window can be null, so the transparent background is applied only when it exists.
        if (this.inactiveDialog.getWindow() != null) {
            this.inactiveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView titleView = (TextView) this.inactiveDialog.findViewById(R.id.tvDialogTitle);
        if (titleView != null) titleView.setText(title);
        TextView messageView = (TextView) this.inactiveDialog.findViewById(R.id.tvDialogMessage);
        if (messageView != null) messageView.setText(message);
        TextView exitBtn = (TextView) this.inactiveDialog.findViewById(R.id.btnExitApp);
        // The layout's exit button is relabelled OK so the dialog can carry any message, such as
        // the no-internet notice.
        if (exitBtn != null) {
            exitBtn.setText("OK");
            exitBtn.setOnClickListener(new PlaylistMenuClickListener(this, 4));
        }
        this.inactiveDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        setContentView(R.layout.activity_playlist_manager);

        this.playlistGrid = (GridLayout) findViewById(R.id.playlistGrid);
        this.macText       = (TextView)  findViewById(R.id.macText);
        this.macInfoText   = (TextView)  findViewById(R.id.macInfoText);
        this.qrCodeImage   = (ImageView) findViewById(R.id.qrCodeImage);
        TextView addPlaylistBtn = (TextView) findViewById(R.id.btnAddPlaylistWeb);

        // The MAC is read once and then used for the label, the QR link and the config request.
        this.macAddress = ApplicationIdHelper.getMacAddress(this);
        this.macText.setText("MAC: " + this.macAddress);

        // An id passed by the launching activity takes priority; the stored last-connected id is
        // used only when the extra is missing or empty.
        this.currentPlaylistId = getIntent().getStringExtra("current_playlist_id");
        if (this.currentPlaylistId == null || this.currentPlaylistId.isEmpty()) {
            this.currentPlaylistId = getSharedPreferences("PlaylistCache", MODE_PRIVATE)
                    .getString("last_connected_id", null);
        }

        PlaylistMenuClickListener addPlaylistClick = new PlaylistMenuClickListener(this, 0);
        if (this.macInfoText != null) this.macInfoText.setOnClickListener(addPlaylistClick);
        if (addPlaylistBtn   != null) addPlaylistBtn.setOnClickListener(addPlaylistClick);

        String qrUrl = "https://www.portal-host.example/portal_secure.php?mac="
                + this.macAddress + "&webview=1";
        // Builds a 300 by 300 QR code of the portal link with the MAC as a query parameter; a null
        // result leaves the image view unchanged.
        android.graphics.Bitmap qrBitmap = QrCodeGenerator.generateQrCode(300, 300, qrUrl);
        if (qrBitmap != null) {
            this.qrCodeImage.setImageBitmap(qrBitmap);
        }

        TextView btnBack     = (TextView) findViewById(R.id.btnBack);
        TextView btnRefresh  = (TextView) findViewById(R.id.btnRefresh);
        TextView btnLanguage = (TextView) findViewById(R.id.btnLanguage);
        if (btnBack != null)
            btnBack.setOnClickListener(new PlaylistMenuClickListener(this, 1));
        if (btnRefresh != null)
            btnRefresh.setOnClickListener(new PlaylistMenuClickListener(this, 2));
        if (btnLanguage != null)
            btnLanguage.setOnClickListener(new PlaylistMenuClickListener(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on every resume makes the grid reflect the stored list each time the activity
        // returns to the foreground, not just on first creation.
        checkConnectionAndLoad();
    }

}
