/*
 * Screen for one playlist. It reads the playlist details from the launching intent, shows the
 * name, MAC and app expiry, then tries to log in. parseXtreamCredentials fills any missing xtream
 * url, username and password from an M3U get.php link and writes them to "player_prefs".
 * loginXtream then calls ApiClient.authenticate when the credentials are present. Cards and
 * buttons send clicks to PlayerMenuClickListener by index, and openLiveTv forwards the current
 * fields to LiveTVActivity. A result for request code 1001 replaces those fields and reruns the
 * parse-then-login steps.
 */
package com.syvaro.app;

import app.ui.FocusScaleListener;
import app.ui.PlayerMenuClickListener;
import app.ui.LanguageDialogClickListener;
import app.ui.PromoDialogClickListener;
import app.ui.UiThreadStatusCallback;
import app.ui.DismissDialogListener;

import app.api.ApiClient;
import app.api.ApplicationIdHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class PlayerActivity extends AppCompatActivity {

    public TextView playlistNameText, appExpiryText, expiryText, macAddressText;
    public CardView liveTvCard, moviesCard, seriesCard, radiosCard;
    public Button refreshButton;
    public Button changePlaylistButton;
    public Button languageButton, settingsButton, logoutButton, catchUpDashboardButton;

    /**
     * Playlist state shared by parseXtreamCredentials, loginXtream, openLiveTv and
     * onActivityResult. Any of it may be null when an extra is missing, and playlistType becomes
     * "xtream" when credentials are taken from an M3U link.
     */
    public String playlistName, expiry, xtreamUrl, xtreamUsername, xtreamPassword, m3uUrl, playlistType;
    /**
     * Set only by updateExpiryLabel: true just when a parsed expiry date lies before now.
     */
    public boolean isExpired = false;
    public boolean isLoaded = false;

    /**
     * Runs before onCreate, so the locale from "My_Lang" in "Settings" (default "en") is in place
     * before any layout or string loads. Locale.setDefault also changes the default locale that
     * updateExpiryLabel's date formats use.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = prefs.getString("My_Lang", "en");
        java.util.Locale locale = new java.util.Locale(language);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setLocale(locale);
        // The new Configuration sets only the locale, so in the returned context only the locale
        // is overridden on top of newBase's configuration.
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_player);

        playlistNameText = findViewById(R.id.playlistNameText);
        appExpiryText = findViewById(R.id.appExpiryText);
        expiryText = findViewById(R.id.expiryText);
        macAddressText = findViewById(R.id.macAddressText);

        liveTvCard = findViewById(R.id.liveTvCard);
        moviesCard = findViewById(R.id.moviesCard);
        seriesCard = findViewById(R.id.seriesCard);
        radiosCard = findViewById(R.id.radiosCard);

        refreshButton = findViewById(R.id.refreshBtn);
        changePlaylistButton = findViewById(R.id.changePlaylistBtn);
        languageButton = findViewById(R.id.languageBtn);
        settingsButton = findViewById(R.id.settingsBtn);
        logoutButton = findViewById(R.id.logoutBtn);
        catchUpDashboardButton = findViewById(R.id.btnCatchUpDashboard);

        // Extras may be absent and leave these fields null. The label code below shows "Main" for
        // a null name, and updateExpiryLabel treats a null expiry as Lifetime.
        playlistName = getIntent().getStringExtra("playlist_name");
        expiry = getIntent().getStringExtra("expiry");

        String realMac = ApplicationIdHelper.getMacAddress(this);

        xtreamUrl = getIntent().getStringExtra("xtream_url");
        xtreamUsername = getIntent().getStringExtra("xtream_username");
        xtreamPassword = getIntent().getStringExtra("xtream_password");
        m3uUrl = getIntent().getStringExtra("m3u_url");
        playlistType = getIntent().getStringExtra("playlist_type");

        if (playlistNameText != null)
            playlistNameText.setText("Playlist: " + (playlistName != null ? playlistName : "Main"));
        if (macAddressText != null)
            macAddressText.setText("Your MAC: " + realMac);
        // Must follow the findViewById calls, because updateExpiryLabel returns early while
        // appExpiryText is null.
        updateExpiryLabel(expiry);

        // Order matters: parseXtreamCredentials may fill the url, username and password from the
        // M3U link, and loginXtream only sends a request once those are set.
        parseXtreamCredentials();
        loginXtream();

        // Each view gets its own PlayerMenuClickListener with a distinct index from 0 to 9, and a
        // view missing from the layout is skipped.
        if (liveTvCard != null)
            liveTvCard.setOnClickListener(new PlayerMenuClickListener(this, 0));
        if (moviesCard != null)
            moviesCard.setOnClickListener(new PlayerMenuClickListener(this, 1));
        if (seriesCard != null)
            seriesCard.setOnClickListener(new PlayerMenuClickListener(this, 2));
        if (radiosCard != null)
            radiosCard.setOnClickListener(new PlayerMenuClickListener(this, 3));
        if (refreshButton != null)
            refreshButton.setOnClickListener(new PlayerMenuClickListener(this, 4));
        if (changePlaylistButton != null)
            changePlaylistButton.setOnClickListener(new PlayerMenuClickListener(this, 5));
        if (languageButton != null)
            languageButton.setOnClickListener(new PlayerMenuClickListener(this, 6));
        if (catchUpDashboardButton != null)
            catchUpDashboardButton.setOnClickListener(new PlayerMenuClickListener(this, 7));
        if (settingsButton != null)
            settingsButton.setOnClickListener(new PlayerMenuClickListener(this, 8));
        if (logoutButton != null)
            logoutButton.setOnClickListener(new PlayerMenuClickListener(this, 9));

        // One FocusScaleListener instance serves all ten views below.
        android.view.View.OnFocusChangeListener focusListener = new FocusScaleListener(3);

        if (liveTvCard != null)
            liveTvCard.setOnFocusChangeListener(focusListener);
        if (moviesCard != null)
            moviesCard.setOnFocusChangeListener(focusListener);
        if (seriesCard != null)
            seriesCard.setOnFocusChangeListener(focusListener);
        if (radiosCard != null)
            radiosCard.setOnFocusChangeListener(focusListener);
        if (refreshButton != null)
            refreshButton.setOnFocusChangeListener(focusListener);
        if (changePlaylistButton != null)
            changePlaylistButton.setOnFocusChangeListener(focusListener);
        if (languageButton != null)
            languageButton.setOnFocusChangeListener(focusListener);
        if (settingsButton != null)
            settingsButton.setOnFocusChangeListener(focusListener);
        if (logoutButton != null)
            logoutButton.setOnFocusChangeListener(focusListener);
        if (catchUpDashboardButton != null)
            catchUpDashboardButton.setOnFocusChangeListener(focusListener);
    }

    /**
     * Acts only when m3uUrl contains "get.php", "username=" and "password=". Each of the three
     * fields is filled only if it is null or empty, so values from the intent win. Example:
     * ".../get.php?username=a%20b&password=p&type=m3u" gives the text before "/get.php" as url, "a
     * b" as username and "p" as password. The three values are then written to "player_prefs" on
     * every call, even when nothing was parsed. A null value removes its key there.
     */
    public final void parseXtreamCredentials() {
        if (m3uUrl != null && m3uUrl.contains("get.php") && m3uUrl.contains("username=") && m3uUrl.contains("password=")) {
            try {
                if (xtreamUrl == null || xtreamUrl.isEmpty()) {
                    // If "get.php" is not preceded by a slash, indexOf returns -1 and substring
                    // throws. The catch then leaves the remaining fields and playlistType as they
                    // were.
                    xtreamUrl = m3uUrl.substring(0, m3uUrl.indexOf("/get.php"));
                }
                if (xtreamUsername == null || xtreamUsername.isEmpty()) {
                    // 9 is the length of "username=" and of "password=", so the value starts right
                    // after the key. Values are percent-decoded; ApiClient encodes them again.
                    String temp = m3uUrl.substring(m3uUrl.indexOf("username=") + 9);
                    // The value ends at the next "&", or runs to the end of the link when no "&"
                    // follows.
                    xtreamUsername = Uri.decode(temp.contains("&") ? temp.substring(0, temp.indexOf("&")) : temp);
                }
                if (xtreamPassword == null || xtreamPassword.isEmpty()) {
                    String temp = m3uUrl.substring(m3uUrl.indexOf("password=") + 9);
                    xtreamPassword = Uri.decode(temp.contains("&") ? temp.substring(0, temp.indexOf("&")) : temp);
                }
                // Reached only when no step above threw, so a link that fails parsing keeps the
                // intent's type.
                playlistType = "xtream";
            } catch (Exception ignored) {
            }
        }
        // The reminders' catch-up on the activation screen reads the credentials from here.
        getSharedPreferences("player_prefs", MODE_PRIVATE).edit().putString("xtream_url", xtreamUrl)
                .putString("xtream_username", xtreamUsername).putString("xtream_password", xtreamPassword).apply();
    }

    /**
     * Needs a non-empty url and a non-null username and password; empty username or password
     * strings still go to ApiClient.authenticate. Otherwise nothing is sent, so an M3U playlist
     * without get.php credentials does not log in here. UiThreadStatusCallback with index 0
     * receives the result.
     */
    public final void loginXtream() {
        if (xtreamUrl != null && !xtreamUrl.isEmpty() && xtreamUsername != null && xtreamPassword != null) {
            ApiClient.authenticate(xtreamUrl, xtreamUsername, xtreamPassword, new UiThreadStatusCallback(this, 0));
        }
    }

    /**
     * Sends the current field values, so it reflects any credentials parsed or replaced since
     * onCreate. expiry travels as "app_expiry". A null category adds no "category_filter" extra at
     * all.
     */
    public final void openLiveTv(String category) {
        Intent intent = new Intent(this, LiveTVActivity.class);
        intent.putExtra("playlist_name", playlistName);
        intent.putExtra("xtream_url", xtreamUrl);
        intent.putExtra("xtream_username", xtreamUsername);
        intent.putExtra("xtream_password", xtreamPassword);
        intent.putExtra("m3u_url", m3uUrl);
        intent.putExtra("playlist_type", playlistType);
        intent.putExtra("app_expiry", expiry);

        if (category != null) {
            intent.putExtra("category_filter", category);
        }
        startActivity(intent);
    }

    /**
     * super is not called, so Back opens the exit dialog instead of finishing the activity.
     */
    @Override
    public final void onBackPressed() {
        showExitDialog();
    }

    public final void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_vip);

        // A transparent window background leaves only the layout's own drawing visible, not the
        // default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }

        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnExit = dialog.findViewById(R.id.btnExit);

        // If either button id is missing from the layout, that button simply gets no handler.
        if (btnCancel != null)
            btnCancel.setOnClickListener(new DismissDialogListener(dialog, 4));
        if (btnExit != null)
            btnExit.setOnClickListener(new LanguageDialogClickListener(this, dialog, 0));

        dialog.show();
    }

    /**
     * Cancelable, and the CANCEL button's null listener only dismisses; only the positive button
     * acts, through PromoDialogClickListener index 0.
     */
    public final void showAppExpiredDialog() {
        new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setTitle("🔒 Application Expired")
                .setMessage("Your app subscription has expired. Please enter a promo code to extend your access.")
                .setCancelable(true)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("REDEEM PROMO", new PromoDialogClickListener(this, 0))
                .show();
    }

    /**
     * Same shape as showAppExpiredDialog, but the positive button uses PromoDialogClickListener
     * index 1.
     */
    public final void showPlaylistExpiredDialog() {
        new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setTitle("⚠️ Playlist Expired")
                .setMessage("Your playlist subscription has expired. Please contact your provider to renew your playlist or switch to another active playlist.")
                .setCancelable(true)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("CHANGE PLAYLIST", new PromoDialogClickListener(this, 1))
                .show();
    }

    /**
     * Shows the app expiry and sets isExpired. Null, empty or "Lifetime" in any letter case means
     * no expiry: gold text, not expired. Otherwise the patterns are tried in order and the first
     * that parses wins. A value none of them parses is shown as given, in white, and counts as not
     * expired. When the label view is missing, isExpired is left unchanged.
     */
    public final void updateExpiryLabel(String expiryStr) {
        if (appExpiryText == null)
            return;

        if (expiryStr == null || expiryStr.isEmpty() || expiryStr.equalsIgnoreCase("Lifetime")) {
            appExpiryText.setText("App Exp: Lifetime");
            appExpiryText.setTextColor(Color.parseColor("#FFCC00"));
            isExpired = false;
            return;
        }

        java.util.Date expDate = null;
        // parse(String) only needs a leading match, so a dashed year-first value fails the first
        // pattern at its first dash and is taken by the second, with any trailing time ignored.
        String[] formats = { "dd/MM/yyyy", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" };
        for (String f : formats) {
            try {
                // Uses the default locale set in attachBaseContext. Parsing is lenient by default,
                // so a month of 13 rolls into the next year instead of failing.
                expDate = new java.text.SimpleDateFormat(f, java.util.Locale.getDefault()).parse(expiryStr);
                if (expDate != null)
                    break;
            } catch (Exception ignored) {
            }
        }

        if (expDate != null) {
            java.util.Date now = new java.util.Date();
            // The label always shows day/month/year, whichever pattern matched.
            java.text.SimpleDateFormat outFmt = new java.text.SimpleDateFormat("dd/MM/yyyy",
                    java.util.Locale.getDefault());
            String dateStr = outFmt.format(expDate);

            appExpiryText.setText("App Exp: " + dateStr);
            // A date-only value parses to the start of that day in the default time zone, so on
            // the expiry day itself the label already turns red.
            if (expDate.before(now)) {
                appExpiryText.setTextColor(Color.RED);
                isExpired = true;
            } else {
                appExpiryText.setTextColor(Color.parseColor("#FFCC00"));
                isExpired = false;
            }
        } else {
            appExpiryText.setText("App Exp: " + expiryStr);
            appExpiryText.setTextColor(Color.WHITE);
            isExpired = false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 1001 is handled; anything else keeps
        // the current playlist.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // Every field is overwritten from the result, so an extra the result lacks becomes
            // null instead of keeping the old value.
            playlistName = data.getStringExtra("playlist_name");
            expiry = data.getStringExtra("expiry");
            updateExpiryLabel(expiry);

            // An M3U result carries no username or password, so parseXtreamCredentials fills them
            // from its link.
            m3uUrl = data.getStringExtra("m3u_url");
            xtreamUrl = data.getStringExtra("xtream_url");
            xtreamUsername = data.getStringExtra("xtream_username");
            xtreamPassword = data.getStringExtra("xtream_password");
            playlistType = data.getStringExtra("playlist_type");

            if (playlistNameText != null)
                playlistNameText.setText("Playlist: " + playlistName);

            // Same order as onCreate: derive the credentials, then log in with them.
            parseXtreamCredentials();
            loginXtream();

            // The toast appears whether or not loginXtream actually sent a request.
            Toast.makeText(this, "Connected: " + playlistName, Toast.LENGTH_SHORT).show();
        }
    }
}
