/*
 * Robolectric tests of the splash screen's startup routing: the network check, the app status
 * check (maintenance before update) and the account lookup that chooses the next screen.
 * Connectivity is faked through the ConnectivityManager shadow. An offline splash sends no
 * requests, so tests feed JSON straight into the status and config callbacks and then check the
 * dialog or the started intent. awaitNext polls until the splash has started another activity,
 * because that routing happens asynchronously.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import app.api.StatusCallback;
import app.net.ResponseCallback;
import app.ui.AppConfigFetcher;

import app.model.PlaylistCacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (!online) {
            // A null active network info is how the shadow reports that there is no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setDefaultNetworkActive(true);
            // Online means a connected Wi-Fi network info, with the default network marked active.
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
    }

    /** An offline splash: it shows NO INTERNET and sends nothing, so a test can hand it responses. */
    private static SplashActivity offlineSplash() {
        setOnline(false);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent awaitNext(SplashActivity splash) {
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        // The intent is kept inside the lambda because getNextStartedActivity removes it from the
        // shadow's queue. The one-element array lets the lambda write it out.
        Async.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedActivationOpensTheActivationScreen() {
        // With default connectivity and the backend server running, startup is expected to end at
        // MainActivity, the activation screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(getString(R.string.checking_network), splash.statusText.getText().toString());
        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void offlineShowsNoInternetAndRetryChecksAgain() {
        SplashActivity splash = offlineSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tvDialogTitle).contains("NO INTERNET"));
        setOnline(true);
        // In the no-internet dialog this button retries. Because the test is online again, the
        // retry goes on to activation.
        dialog.findViewById(R.id.btnExitApp).performClick();
        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
    }

    @Test
    public void appStatusDecidesMaintenanceBeforeUpdate() {
        SplashActivity splash = offlineSplash();
        // The callback is driven directly with JSON, with 0 as its first argument in every test
        // here.
        StatusCallback status = new ResponseCallback(0, splash);
        // Maintenance set to 1 wins even though a newer version with a link is also present, so
        // maintenance is checked before update.
        status.onSuccess("{\"maintenance\":1,\"maintenance_msg\":\"Back soon\",\"latest_version\":\"2.0\",\"update_url\":\"http://u\"}");
        Dialog maintenance = ShadowDialog.getLatestDialog();
        assertEquals("Back soon", text(maintenance, R.id.maintenanceMessage));
        maintenance.findViewById(R.id.btnExitApp).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDialogOnlyOffersLaterWhenNotForced() {
        SplashActivity splash = offlineSplash();
        StatusCallback status = new ResponseCallback(0, splash);
        status.onSuccess("{\"latest_version\":\"2.0\",\"update_url\":\"http://u\",\"force_update\":1}");
        // With force_update set to 1 the Later button is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateLater).getVisibility());
        status.onSuccess("{\"latest_version\":\"2.0\",\"update_url\":\"http://u\"}");
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("A new update is available!", text(update, R.id.tvUpdateMessage));
        update.findViewById(R.id.btnUpdateNow).performClick();
        // Update Now opens update_url as intent data while the splash stays open.
        assertEquals("http://u", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void sameVersionOrNoLinkGoesOnToActivation() {
        SplashActivity splash = offlineSplash();
        setOnline(true);
        // An empty update_url shows no update dialog, and being online lets the flow continue to
        // activation.
        new ResponseCallback(0, splash).onSuccess("{\"latest_version\":\"2.0\",\"update_url\":\"\"}");
        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
    }

    @Test
    public void activeAccountOpensTheDashboardWithTheLastConnectedPlaylist() {
        SplashActivity splash = offlineSplash();
        new AppConfigFetcher(3, splash, "http://two").onSuccess("{\"success\":true,\"data\":["
                + "{\"id\":\"1\",\"xtream_url\":\"http://one\",\"xtream_username\":\"a\",\"xtream_password\":\"b\",\"status\":\"Active\",\"expiry_date\":\"2030-01-01\"},"
                + "{\"id\":\"2\",\"playlist_name\":\"Two\",\"m3u_url\":\"http://two\",\"status\":\"active\",\"playlist_type\":\"m3u\"}]}");
        Intent next = awaitNext(splash);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Two", next.getStringExtra("playlist_name"));
        assertEquals("http://two", next.getStringExtra("m3u_url"));
        assertEquals("m3u", next.getStringExtra("playlist_type"));
        assertEquals("2030-01-01", splash.getSharedPreferences("AppConfig", 0).getString("admin_app_expiry", ""));
        assertEquals("http://two", PlaylistCacheUtils.getLastConnectedUrl(splash));
    }

    @Test
    public void inactiveAccountShowsTheAccountDialogAndNoUrlGoesToActivation() {
        SplashActivity splash = offlineSplash();
        // A Banned status must show the account dialog. The wait also checks that the title view
        // exists, since the latest dialog may not have it.
        new AppConfigFetcher(3, splash, null).onSuccess("{\"success\":true,\"data\":[{\"xtream_url\":\"http://one\",\"status\":\"Banned\"}]}");
        Async.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle) != null
                && text(ShadowDialog.getLatestDialog(), R.id.tvDialogTitle).equals("ACCOUNT BANNED"));
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("EXIT APP", text(account, R.id.btnExitApp));
        // An Active entry with an empty xtream_url goes on to activation.
        new AppConfigFetcher(3, splash, null).onSuccess("{\"success\":true,\"data\":[{\"status\":\"Active\",\"xtream_url\":\"\"}]}");
        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        // Exit finishes the splash. awaitNext has already taken the MainActivity intent, so no
        // started intent is left.
        account.findViewById(R.id.btnExitApp).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
