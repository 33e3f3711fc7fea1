/*
 * Exercises PlayerActivity, the dashboard for one playlist, under Robolectric. xtream() builds the
 * launch intent for playlist id 9 against the provider server from the StandIns rule, whose demo,
 * lapsed and forever accounts yield different login results; open() runs the activity through
 * setup. After creation, the dashboard logs in to the provider and writes the result to
 * expiryText, so tests that need that reply wait in awaitProviderExpiry. Other tests call
 * UiThreadStatusCallback directly with chosen replies, then check the labels and the isExpired and
 * isLoaded flags that gate the tiles.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.UiThreadStatusCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The expiry argument is the app expiry shown as App Exp; the provider's own expiry comes from
     * the login reply instead.
     */
    private Intent xtream(String user, String password, String expiry) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("playlist_id", "9")
                .putExtra("playlist_name", "Home").putExtra("expiry", expiry).putExtra("playlist_type", "xtream")
                .putExtra("xtream_url", standIns.provider.url).putExtra("xtream_username", user).putExtra("xtream_password", password);
    }

    private static PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * The login reply arrives after setup, so the label lacks the Exp: prefix at first; this waits
     * until the prefix appears and returns the whole label.
     */
    private static String awaitProviderExpiry(PlayerActivity player) {
        Async.await(() -> player.expiryText.getText().toString().startsWith("Exp:"));
        return player.expiryText.getText().toString();
    }

    @Test
    public void dashboardShowsThePlaylistTheMacAndBothExpiries() {
        // Lifetime is shown as given in App Exp, while the demo account's provider expiry, read
        // from its login, falls in the year checked below.
        PlayerActivity player = open(xtream("demo", "demo123", "Lifetime"));
        assertEquals("Playlist: Home", player.playlistNameText.getText().toString());
        assertTrue(player.macAddressText.getText().toString().startsWith("Your MAC: "));
        assertEquals("App Exp: Lifetime", player.appExpiryText.getText().toString());
        assertTrue(awaitProviderExpiry(player).contains("2031"));
        assertFalse(player.isExpired);
    }

    @Test
    public void m3uLinkOfAnXtreamServerLogsInWithItsCredentials() {
        // The password is percent-encoded in the m3u link. The dashboard decodes it to p&ss #1+,
        // switches the playlist type to xtream and logs in with the link's user and password.
        // Without a playlist_name extra, the title falls back to Main.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("playlist_type", "m3u")
                .putExtra("m3u_url", standIns.provider.url + "/get.php?username=ann&password=p%26ss%20%231%2B&type=m3u_plus");
        PlayerActivity player = open(intent);
        assertEquals("Playlist: Main", player.playlistNameText.getText().toString());
        assertEquals("p&ss #1+", player.xtreamPassword);
        assertEquals("xtream", player.playlistType);
        assertTrue(awaitProviderExpiry(player).contains("2031"));
    }

    @Test
    public void lapsedProviderAccountGatesTheContent() {
        // The lapsed account's provider expiry has passed. isExpired, which follows the app
        // expiry, stays false, while the label turns red and isLoaded becomes true.
        PlayerActivity player = open(xtream("lapsed", "lapsed123", "Lifetime"));
        awaitProviderExpiry(player);
        Async.await(() -> player.isLoaded);
        assertFalse(player.isExpired);
        assertEquals(Color.RED, player.expiryText.getCurrentTextColor());
        // From then on every tile is blocked: nothing starts, and a Playlist Expired dialog
        // appears. Its positive button opens the playlist manager for a result, and idling the
        // looper lets that start run.
        player.moviesCard.performClick();
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        AlertDialog lapsed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(lapsed.getWindow().getDecorView(), "⚠️ Playlist Expired"));
        lapsed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PlaylistManagerActivity.class.getName(), shadowOf(player).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void appExpiryLabelReadsDatesAndWords() {
        PlayerActivity player = open(xtream("forever", "forever123", "2099-03-04"));
        // An app expiry given as yyyy-MM-dd is shown as dd/MM/yyyy.
        assertEquals("App Exp: 04/03/2099", player.appExpiryText.getText().toString());
        assertFalse(player.isExpired);
        // Words that are not dates are shown as they are, in white, and do not mark the app
        // expired; a past dd/MM/yyyy date does mark it.
        player.updateExpiryLabel("soon");
        assertEquals("App Exp: soon", player.appExpiryText.getText().toString());
        assertEquals(Color.WHITE, player.appExpiryText.getCurrentTextColor());
        assertFalse(player.isExpired);
        player.updateExpiryLabel("15/06/2020");
        assertEquals("App Exp: 15/06/2020", player.appExpiryText.getText().toString());
        assertTrue(player.isExpired);
    }

    @Test
    public void providerExpiryInSecondsZeroAndStatusWords() {
        PlayerActivity player = open(xtream("forever", "forever123", "Lifetime"));
        // Built with 0, the callback takes a provider login reply, where exp_date is in epoch
        // seconds and 0 means no limit.
        UiThreadStatusCallback login = new UiThreadStatusCallback(player, 0);
        login.onSuccess("{\"user_info\":{\"exp_date\":\"0\",\"status\":\"Active\"}}");
        assertEquals("Exp: Unlimited", player.expiryText.getText().toString());
        assertFalse(player.isLoaded);
        // 1925035200 seconds is shown as the date asserted. Status Disabled sets isLoaded, and
        // status Active clears it.
        login.onSuccess("{\"user_info\":{\"exp_date\":\"1925035200\",\"status\":\"Disabled\"}}");
        assertEquals("Exp: 01/01/2031", player.expiryText.getText().toString());
        assertTrue(player.isLoaded);
        // Once the app expiry lies in the past, even an Active login leaves isExpired true while
        // clearing isLoaded, so the two flags move independently.
        player.updateExpiryLabel("01/01/2020");
        login.onSuccess("{\"user_info\":{\"exp_date\":\"1925035200\",\"status\":\"Active\"}}");
        assertFalse(player.isLoaded);
        assertTrue(player.isExpired);
    }

    @Test
    public void tilesOpenLiveTvInTheirModes() {
        PlayerActivity player = open(xtream("demo", "demo123", "Lifetime"));
        // The four tiles all open LiveTVActivity and differ only in category_filter: none for live
        // TV, then movies, series, and sports for the radios tile. Each tile passes the server and
        // the app expiry along.
        View[] tiles = { player.liveTvCard, player.moviesCard, player.seriesCard, player.radiosCard };
        String[] filters = { null, "movies", "series", "sports" };
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            Intent live = shadowOf(player).getNextStartedActivity();
            assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
            assertEquals(filters[i], live.getStringExtra("category_filter"));
            assertEquals(standIns.provider.url, live.getStringExtra("xtream_url"));
            assertEquals("Lifetime", live.getStringExtra("app_expiry"));
        }
        // The catch-up button opens the same screen in catch-up mode and sets no filter.
        player.catchUpDashboardButton.performClick();
        Intent catchUp = shadowOf(player).getNextStartedActivity();
        assertTrue(catchUp.getBooleanExtra("is_catchup_mode", false));
        assertFalse(catchUp.hasExtra("category_filter"));
    }

    @Test
    public void expiredAppOffersOnlyAPromoCodeWhichTheBackendRefuses() {
        // A past app expiry blocks the tiles before any activity starts, and the expired dialog's
        // positive button leads to the promo dialog.
        PlayerActivity player = open(xtream("demo", "demo123", "01/01/2020"));
        player.liveTvCard.performClick();
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CANCEL", expired.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The promo dialog shows up only after the expired dialog's click is handled, so the test
        // waits until the latest dialog is a different one.
        Async.await(() -> ShadowDialog.getLatestDialog() != expired);
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.etPromoCode)).setText("EXTEND");
        // The backend refuses EXTEND, so the app stays expired.
        assertEquals("Invalid Promo Code", Async.toastAfter(promo.findViewById(R.id.btnSubmitPromo)::performClick));
        assertTrue(player.isExpired);
    }

    @Test
    public void refreshKeepsTheExpiryWhenRefusedAndShowsTheBackendsOtherwise() {
        PlayerActivity player = open(xtream("demo", "demo123", "Lifetime"));
        // When the backend refuses the refresh, the App Exp label is kept, while the provider
        // login still runs again.
        player.refreshButton.performClick();
        awaitProviderExpiry(player);
        assertEquals("App Exp: Lifetime", player.appExpiryText.getText().toString());
        // Built with 1, the callback takes a backend playlist list. Only the entry whose id
        // matches this playlist's 9 is used, not the first entry. Its past expiry replaces the
        // label and the raw expiry field and marks the app expired.
        new UiThreadStatusCallback(player, 1).onSuccess("{\"success\":true,\"data\":[{\"id\":\"1\",\"expiry_date\":\"2099-01-01\"},"
                + "{\"id\":\"9\",\"expiry_date\":\"2020-01-01\"}]}");
        assertEquals("App Exp: 01/01/2020", player.appExpiryText.getText().toString());
        assertEquals("2020-01-01", player.expiry);
        assertTrue(player.isExpired);
    }

    @Test
    public void changePlaylistAndSettingsCarryTheCurrentOnes() {
        PlayerActivity player = open(xtream("demo", "demo123", "2099-01-01"));
        // The manager is started for a result with request code 1001 and is given the current
        // playlist id and server.
        player.changePlaylistButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult manager = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(1001, manager.requestCode);
        assertEquals("9", manager.intent.getStringExtra("current_playlist_id"));
        assertEquals(standIns.provider.url, manager.intent.getStringExtra("current_url"));
        // Waiting for the first login reply here stops it from overwriting the label once the
        // result has switched to the lapsed account.
        awaitProviderExpiry(player);
        // A RESULT_OK from the manager reloads the dashboard with the returned playlist. Its name
        // appears at once, and the lapsed account's expiry appears after its login.
        shadowOf(player).receiveResult(manager.intent, Activity.RESULT_OK, new Intent().putExtra("playlist_name", "Old")
                .putExtra("expiry", "2099-01-01").putExtra("playlist_type", "xtream").putExtra("xtream_url", standIns.provider.url)
                .putExtra("xtream_username", "lapsed").putExtra("xtream_password", "lapsed123"));
        assertEquals("Playlist: Old", player.playlistNameText.getText().toString());
        Async.await(() -> player.expiryText.getText().toString().contains("2021"));
        // Settings receives the app expiry in its expiry extra.
        player.settingsButton.performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("2099-01-01", settings.getStringExtra("expiry"));
    }

    @Test
    public void languageIsSavedAndTheScreenComesBackInIt() {
        PlayerActivity player = open(xtream("demo", "demo123", "Lifetime"));
        player.languageButton.performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        // Choosing German saves de under My_Lang and closes the dialog. The screen is rebuilt
        // after a delay, so the looper is run one second ahead.
        languages.findViewById(R.id.langDe).performClick();
        assertFalse(languages.isShowing());
        assertEquals("de", player.getSharedPreferences("Settings", 0).getString("My_Lang", ""));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A new dashboard reads My_Lang at start and uses German resources.
        PlayerActivity again = open(xtream("demo", "demo123", "Lifetime"));
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void exitAsksFirstFromTheButtonAndBack() {
        PlayerActivity player = open(xtream("demo", "demo123", "Lifetime"));
        // Back does not finish at once; it first asks in the exit dialog, and Cancel closes the
        // dialog and keeps the dashboard open.
        player.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(player.isFinishing());
        // The logout button shows the same dialog, and its Exit button finishes the activity.
        player.logoutButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(player.isFinishing());
    }
}
