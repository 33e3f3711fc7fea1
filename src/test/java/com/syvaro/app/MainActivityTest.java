/*
 * Drives MainActivity through Robolectric. Each test builds the activity fresh in open(), then
 * clicks its buttons or feeds it backend replies. It then checks the views, toasts, started
 * intents, clipboard and the SharedPreferences files the activity writes. Async waits for results
 * that arrive after a click, and Views finds a view by its text, giving null when none shows it.
 * The two reminder tests share state through the reminders preferences written by saveReminder,
 * and catch-up playback works only after a PlayerActivity has been set up with credentials.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import app.ui.JsonResponseHandler;

import app.model.PlaylistCacheUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private MainActivity main;

    @Before
    public void open() throws Exception {
        // setup() runs the create, start and resume steps, so the MAC label, the QR image and the
        // click listeners exist before any test touches them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheMacAndAQrCodeOfThePortal() throws Exception {
        assertEquals("MAC: " + main.macAddress, main.macAddressText.getText().toString());
        // Decoding the drawn pixels with ZXing checks the encoded text itself rather than the
        // bitmap's size or look.
        Bitmap qr = ((BitmapDrawable) main.qrCodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR link and the link the portal button opens use different hosts; both end with the
        // device MAC and webview=1.
        assertEquals("https://www.iptv-portal.example/portal_secure.php?mac=" + main.macAddress + "&webview=1", decoded);
    }

    @Test
    public void refusedRefreshStaysAndSaysWhy() {
        // The backend refuses the refresh for this device, so the activity must stay open and
        // start nothing; the toast comes after the reply, hence toastAfter.
        assertEquals("Error: Device not activated", Async.toastAfter(() -> main.refreshButton.performClick()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void playlistsFromTheBackendAreSavedAndTheFirstOpens() throws Exception {
        // The reply holds three rows: an xtream playlist, a row with a null m3u_url and no
        // xtream_url, and a row carrying both links. Only two are saved, because the null row is
        // dropped and the row with both links is stored as m3u, with the m3u link winning over
        // xtream_url.
        new JsonResponseHandler(main, 1).onSuccess("{\"success\":true,\"data\":["
                + "{\"id\":\"5\",\"playlist_name\":\"Home\",\"xtream_url\":\"http://x\",\"xtream_username\":\"u\",\"xtream_password\":\"p\",\"expiry_date\":\"2030-01-01\"},"
                + "{\"id\":\"6\",\"playlist_name\":\"Empty\",\"m3u_url\":null},"
                + "{\"id\":\"7\",\"m3u_url\":\"http://m/get.php\",\"xtream_url\":\"http://ignored\"}]}");
        JSONArray saved = new JSONArray(main.getSharedPreferences("PlaylistCache", 0).getString("saved_playlists", ""));
        assertEquals(2, saved.length());
        JSONObject xtream = saved.getJSONObject(0);
        // Names from the backend get a globe prefix in the store, but the intent to the player
        // carries the bare name, as checked below.
        assertEquals("🌐 Home", xtream.getString("name"));
        assertEquals("xtream", xtream.getString("type"));
        assertEquals("u", xtream.getString("username"));
        JSONObject m3u = saved.getJSONObject(1);
        // The nameless row falls back to a numbered name, and that number is not its id 7.
        assertEquals("🌐 Playlist 3", m3u.getString("name"));
        assertEquals("http://m/get.php", m3u.getString("url"));
        assertEquals("m3u", m3u.getString("type"));
        // The first row's expiry_date becomes the app expiry in AppConfig.
        assertEquals("2030-01-01", main.getSharedPreferences("AppConfig", 0).getString("admin_app_expiry", ""));
        // Opening the first playlist finishes this activity after the reply is handled, so the
        // test waits for that before reading the started intent.
        Async.await(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("playlist_name"));
        assertEquals("u", next.getStringExtra("xtream_username"));
        // The opened playlist's xtream server is remembered as the last connected URL.
        assertEquals("http://x", PlaylistCacheUtils.getLastConnectedUrl(main));
    }

    @Test
    public void copiesTheMacAndOpensThePortal() {
        // Copying puts the MAC on the clipboard as the first item of the primary clip and confirms
        // it with a toast.
        main.copyMacButton.performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(main.macAddress, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("MAC Address copied", ShadowToast.getTextOfLatestToast());
        // The portal button opens the in-app web view with this device's MAC in the query.
        main.addPlaylistWebButton.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.portal.example/portal_secure.php?mac=" + main.macAddress + "&webview=1", web.getStringExtra("url"));
    }

    @Test
    public void promoCodeNeedsACodeAndTheBackendRefusesIt() {
        // The promo dialog is the latest dialog, and its submit button rejects an empty field
        // locally before asking the backend.
        main.findViewById(R.id.btnPromoCodeMain).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        View submit = promo.findViewById(R.id.btnSubmitPromo);
        assertEquals("Please enter a valid promo code", Async.toastAfter(submit::performClick));
        ((EditText) promo.findViewById(R.id.etPromoCode)).setText("FREE");
        // With a code entered, the backend answers and refuses it, and the dialog stays open for
        // another try.
        assertEquals("Invalid Promo Code", Async.toastAfter(submit::performClick));
        assertTrue(promo.isShowing());
    }

    @Test
    public void powerClosesAndLanguageOnlyTells() {
        // The language button only reports the current language in a toast, while the power button
        // finishes the activity.
        main.languageButton.performClick();
        assertEquals("Language: EN", ShadowToast.getTextOfLatestToast());
        main.powerButton.performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Stores one reminder as JSON under the given key in the reminders preferences, the file the
     * reminders dialog reads. start_time and end_time are epoch milliseconds, and start_str is the
     * text that the catch-up link is built from.
     */
    private void saveReminder(String key, long start, long end) throws Exception {
        JSONObject reminder = new JSONObject().put("title", "Match").put("channel_name", "Sports HD")
                .put("start_time", start).put("end_time", end).put("stream_id", "201").put("start_str", "2026-12-12 20:00");
        main.getSharedPreferences("reminders", 0).edit().putString(key, reminder.toString()).apply();
    }

    @Test
    public void remindersListsNoneOrTheirRowsAndRemovesThem() throws Exception {
        main.remindersButton.performClick();
        // With no saved reminders, the dialog shows a single empty-state line.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No active reminders found."));
        // 3600000 ms is one hour, so this reminder starts an hour from now and ends an hour after
        // that; a show still to come gets no catch-up button.
        long later = System.currentTimeMillis() + 3600000;
        saveReminder("201_" + later, later, later + 3600000);
        main.remindersButton.performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNull(Views.withText(list, "PLAY (Catch-up)"));
        // The X removes the reminder from the preferences and drops its row from the dialog that
        // is already open.
        Views.withText(list, "X").performClick();
        assertEquals("Reminder Removed", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSharedPreferences("reminders", 0).getAll().isEmpty());
        assertNull(Views.withText(list, "Match"));
    }

    @Test
    public void endedReminderPlaysItsCatchUpWithTheDashboardsCredentials() throws Exception {
        // The show started two hours ago and ran 5400000 ms, which is 90 minutes. It therefore
        // ended half an hour ago and offers catch-up, and that 90 reappears as the duration in the
        // catch-up link.
        long start = System.currentTimeMillis() - 7200000;
        saveReminder("201_" + start, start, start + 5400000);
        main.remindersButton.performClick();
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PLAY (Catch-up)").performClick();
        // Catch-up needs the xtream credentials of a dashboard session, so before any
        // PlayerActivity has run, the click only shows this toast.
        assertEquals("Session credentials missing", ShadowToast.getTextOfLatestToast());

        // Setting up a dashboard with an xtream server's m3u link gives the session its server,
        // the user demo and the password demo123, which the catch-up link then uses.
        Intent dashboard = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("playlist_type", "m3u").putExtra("m3u_url", standIns.provider.url + "/get.php?username=demo&password=demo123&type=m3u_plus");
        Robolectric.buildActivity(PlayerActivity.class, dashboard).setup();
        main.remindersButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Views.withText(dialog.getWindow().getDecorView(), "PLAY (Catch-up)").performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
        // The catch-up link is made of the server, timeshift, user, password, the 90-minute
        // duration, start_str with its space and colon rewritten, and stream_id 201.
        assertEquals(standIns.provider.url + "/timeshift/demo/demo123/90/2026-12-12:20-00/201.ts", live.getStringExtra("play_catchup_url"));
        // Starting the catch-up playback also closes the reminders dialog.
        assertTrue(!dialog.isShowing());
    }
}
