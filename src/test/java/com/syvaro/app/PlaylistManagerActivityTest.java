/*
 * Tests PlaylistManagerActivity, the grid of saved playlists, against the store in
 * PlaylistCacheUtils. Before each test, saveThreePlaylists writes three entries and marks the
 * first as last connected: an active xtream playlist, a PIN-locked m3u link on the provider's
 * get.php, and an expired xtream playlist. The activity builds one card per entry and checks them
 * against the provider and the backend after opening. It also opens dialogs for details, PIN
 * entry, deletion and connection errors. cardText and dialogText read the labels those views show,
 * and saved() reads the raw JSON array back from the PlaylistCache preferences.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.model.PlaylistCacheUtils;
import app.model.PlaylistEntry;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The store and the activity both use this application context, so whatever is saved here is
     * what the activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void saveThreePlaylists() throws Exception {
        save("1", "🌐 Home", standIns.provider.url, "demo", "demo123", "xtream", "Active", false);
        save("2", "🌐 Films", standIns.provider.url + "/get.php?username=ann&password=p%26ss%20%231%2B&type=m3u_plus", "", "", "m3u", "Active", true);
        save("3", "Old", standIns.provider.url, "lapsed", "lapsed123", "xtream", "Expired", false);
        PlaylistCacheUtils.saveLastConnectedId(app, "1");
        PlaylistCacheUtils.saveLastConnectedUrl(app, standIns.provider.url);
    }

    /**
     * Builds an entry with a fixed expiry and saves it; as the last test shows, savePlaylist
     * replaces any entry with the same id.
     */
    private void save(String id, String name, String url, String user, String password, String type, String status, boolean pin) {
        PlaylistEntry entry = new PlaylistEntry();
        entry.id = id;
        entry.name = name;
        entry.url = url;
        entry.username = user;
        entry.password = password;
        entry.type = type;
        entry.status = status;
        entry.expiry = "2030-01-01";
        entry.hasPin = pin;
        PlaylistCacheUtils.savePlaylist(app, entry);
    }

    private static PlaylistManagerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlaylistManagerActivity.class, intent).setup().get();
    }

    private static PlaylistManagerActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), PlaylistManagerActivity.class));
    }

    /**
     * Each card holds one inner ViewGroup whose children are, by index, the name, the expiry and
     * the connection status.
     */
    private static String cardText(PlaylistManagerActivity manager, int card, int line) {
        ViewGroup inner = (ViewGroup) ((ViewGroup) manager.playlistGrid.getChildAt(card)).getChildAt(0);
        return ((TextView) inner.getChildAt(line)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static JSONArray saved() throws Exception {
        return new JSONArray(RuntimeEnvironment.getApplication().getSharedPreferences("PlaylistCache", 0).getString("saved_playlists", ""));
    }

    @Test
    public void opensWithTheMacAQrCodeAndTheCurrentPlaylistFromTheExtra() {
        // current_playlist_id in the intent outranks the saved last connected id 1, so the second
        // card is the connected one.
        PlaylistManagerActivity manager = open(new Intent(app, PlaylistManagerActivity.class).putExtra("current_playlist_id", "2"));
        assertEquals("MAC: " + manager.macAddress, manager.macText.getText().toString());
        assertNotNull(manager.qrCodeImage.getDrawable());
        assertEquals("○ DISCONNECTED", cardText(manager, 0, 2));
        assertEquals("● CONNECTED", cardText(manager, 1, 2));
    }

    @Test
    public void cardsShowNameProviderExpiryStatusAndLockWhileTheRefusedCheckKeepsThem() throws Exception {
        PlaylistManagerActivity manager = open();
        assertEquals(3, manager.playlistGrid.getChildCount());
        // Provider expiries arrive after the login replies, for the xtream card and also for the
        // m3u card, whose link names an xtream server.
        Async.await(() -> cardText(manager, 0, 1).equals("Exp: 01/01/2031") && cardText(manager, 1, 1).equals("Exp: 01/01/2031"));
        assertEquals("🌐 Home", cardText(manager, 0, 0));
        assertEquals("● CONNECTED", cardText(manager, 0, 2));
        // The third card shows EXPIRED from its saved status, and only the PIN-locked card shows a
        // lock.
        assertEquals("EXPIRED", cardText(manager, 2, 2));
        assertNotNull(Views.withText(manager.playlistGrid.getChildAt(1), "🔒"));
        assertNull(Views.withText(manager.playlistGrid.getChildAt(0), "🔒"));
        // The backend check gives no signal when it is done, so the test sleeps and drains the
        // looper. The refused check must leave all three entries in place and raise no dialog.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, saved().length());
        assertNull(manager.inactiveDialog);
    }

    @Test
    public void unreachableBackendOrNoNetworkSaySo() {
        // Pointing syvaro.backend at port 1 on the loopback address leaves the backend
        // unreachable, which brings up the CONNECTION ERROR dialog.
        System.setProperty("syvaro.backend", "http://127.0.0.1:1");
        PlaylistManagerActivity manager = open();
        Async.await(() -> manager.inactiveDialog != null);
        assertEquals("CONNECTION ERROR", dialogText(manager.inactiveDialog, R.id.tvDialogTitle));
        manager.inactiveDialog.findViewById(R.id.btnExitApp).performClick();
        assertFalse(manager.inactiveDialog.isShowing());
        // With no active network, a refresh shows NO INTERNET and keeps the three cards.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        manager.findViewById(R.id.btnRefresh).performClick();
        assertEquals("NO INTERNET", dialogText(manager.inactiveDialog, R.id.tvDialogTitle));
        assertEquals(3, manager.playlistGrid.getChildCount());
    }

    @Test
    public void cardClickDeniesAnInactivePlaylistAndDetailsAnActiveOne() {
        PlaylistManagerActivity manager = open();
        // An expired card opens ACCESS DENIED instead of the details dialog.
        manager.playlistGrid.getChildAt(2).performClick();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals("ACCESS DENIED", dialogText(denied, R.id.tvDialogTitle));
        assertEquals("This playlist is currently expired.\nPlease contact your administrator.", dialogText(denied, R.id.tvDialogMessage));
        // Details drop the globe prefix from the name and the query from an m3u link, and show M3U
        // Link and N/A in place of credentials.
        manager.playlistGrid.getChildAt(1).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Films", dialogText(details, R.id.popupTitle));
        assertEquals("Server: " + standIns.provider.url, dialogText(details, R.id.popupUrl));
        assertEquals("User: M3U Link", dialogText(details, R.id.popupUsername));
        assertEquals("Pass: N/A", dialogText(details, R.id.popupPassword));
    }

    @Test
    public void connectToAnotherServerClearsItsCachesAndOpensTheDashboard() throws Exception {
        // The last connection was to another server, so connecting here must wipe that server's
        // data: the VOD_Cache preferences and the cached live categories file.
        PlaylistCacheUtils.saveLastConnectedUrl(app, "http://elsewhere");
        app.getSharedPreferences("VOD_Cache", 0).edit().putString("k", "v").commit();
        File cached = new File(app.getCacheDir(), "cache_cats_live.json");
        assertTrue(cached.createNewFile());
        PlaylistManagerActivity manager = open();
        manager.playlistGrid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupConnect).performClick();
        Intent dashboard = shadowOf(manager).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard starts in a new task that clears the old one, and the manager finishes, so
        // back cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags());
        assertEquals("Home", dashboard.getStringExtra("playlist_name"));
        assertEquals("demo", dashboard.getStringExtra("xtream_username"));
        assertTrue(manager.isFinishing());
        assertFalse(cached.exists());
        assertTrue(app.getSharedPreferences("VOD_Cache", 0).getAll().isEmpty());
        // The new server becomes the last connected URL.
        assertEquals(standIns.provider.url, PlaylistCacheUtils.getLastConnectedUrl(app));
    }

    @Test
    public void lockedPlaylistAsksForFourDigitsAndShowsTheBackendsRefusal() {
        PlaylistManagerActivity manager = open();
        manager.playlistGrid.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupConnect).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText input = pin.findViewById(R.id.pinInput);
        TextView verify = pin.findViewById(R.id.btnPinVerify);
        TextView error = pin.findViewById(R.id.pinError);
        // Each typed digit fills one box with a dot, so two digits fill box 2.
        input.setText("12");
        assertEquals("●", dialogText(pin, R.id.pinBox2));
        // Fewer than four digits fail locally with this message.
        verify.performClick();
        assertEquals("Enter a 4-digit PIN", error.getText().toString());
        input.setText("1234");
        verify.performClick();
        // Four digits go to the backend. The button shows VERIFYING and stays disabled until the
        // reply comes, which is why the test waits on isEnabled.
        assertEquals("VERIFYING...", verify.getText().toString());
        Async.await(verify::isEnabled);
        // A refused PIN shows the error, empties the input for another try, restores the button
        // label and starts nothing.
        assertEquals("Incorrect PIN", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("", input.getText().toString());
        assertEquals("VERIFY & CONNECT", verify.getText().toString());
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    /**
     * Deleting takes three steps: open the card's details, press delete, then confirm in the
     * Delete Playlist dialog.
     */
    private static void delete(PlaylistManagerActivity manager, int card) {
        manager.playlistGrid.getChildAt(card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete Playlist", dialogText(confirm, R.id.vipTitle));
        confirm.findViewById(R.id.vipBtnConfirm).performClick();
    }

    @Test
    public void deleteLeavesTheLocalStoreAndTheCurrentOneRestartsAtTheSplash() throws Exception {
        PlaylistManagerActivity manager = open();
        // Deleting a card that is not the current playlist only reloads the grid and the store.
        delete(manager, 1);
        Async.await(() -> manager.playlistGrid.getChildCount() == 2);
        assertEquals(2, saved().length());
        assertNull(shadowOf(manager).getNextStartedActivity());
        // Deleting the current playlist, id 1, finishes the manager and restarts at
        // SplashActivity, which leaves entry 3 first in the store.
        delete(manager, 0);
        Async.await(manager::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", saved().getJSONObject(0).getString("id"));
    }

    @Test
    public void addOnTheWebBackRefreshLanguageAndFocus() {
        PlaylistManagerActivity manager = open();
        // The MAC info text opens the web portal with this device's MAC.
        manager.macInfoText.performClick();
        Intent web = shadowOf(manager).getNextStartedActivity();
        assertEquals("https://www.service.example/portal_secure.php?mac=" + manager.macAddress + "&webview=1", web.getStringExtra("url"));
        View card = manager.playlistGrid.getChildAt(0);
        // Focusing a card scales it to 1.06 through an animation, so the looper is run one second
        // ahead before the scale is read.
        card.getOnFocusChangeListener().onFocusChange(card, true);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1.06f, card.getScaleX(), 0.001f);
        // Refresh reads the store again and picks up a playlist saved after the activity opened.
        save("4", "New", "http://new", "a", "b", "xtream", "Active", false);
        manager.findViewById(R.id.btnRefresh).performClick();
        assertEquals(4, manager.playlistGrid.getChildCount());
        manager.findViewById(R.id.btnLanguage).performClick();
        // Turkish is saved under My_Lang as on the dashboard, and btnBack then finishes the
        // manager.
        ShadowDialog.getLatestDialog().findViewById(R.id.langTr).performClick();
        assertEquals("tr", app.getSharedPreferences("Settings", 0).getString("My_Lang", ""));
        manager.findViewById(R.id.btnBack).performClick();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void theStoreReplacesBySameIdAndRemovesByUrlWithoutOne() throws Exception {
        // Saving with the same id 1 replaces the first entry in place. The entry without an id is
        // then removed by its name and url, which leaves three cards with the first one renamed.
        save("1", "Renamed", "http://moved", "demo", "demo123", "xtream", "Active", false);
        save("", "NoId", "http://noid", "", "", "m3u", "Active", false);
        PlaylistCacheUtils.removePlaylist(app, "", "NoId", "http://noid");
        PlaylistManagerActivity manager = open();
        assertEquals(3, manager.playlistGrid.getChildCount());
        assertEquals("Renamed", cardText(manager, 0, 0));
    }
}
