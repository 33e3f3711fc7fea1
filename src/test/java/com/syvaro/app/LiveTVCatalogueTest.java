/*
 * Robolectric tests that drive LiveTVActivity against the provider URL of the StandIns rule. Each
 * test builds an Intent carrying the playlist extras the activity reads, then opens it through
 * open(), which blocks until the loader overlay is gone and channels are shown. The tests then
 * check the decoded categories and their counts, the stream URLs, the cache files, EPG and
 * reminders, catch-up playback and D-pad focus. Preferences written through the application
 * context before open() change what the activity does at startup.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTVCatalogueTest {
    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own rule and its
     * own provider URL, which all the Intent helpers build on.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Used to write SharedPreferences before an activity exists, so onCreate already sees them.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The extras the dashboard passes for an Xtream playlist on the provider stand-in. */
    private Intent xtream(String filter) {
        // The URL comes from this test's rule instance, which is why this overload is an instance
        // method.
        return xtream(standIns.provider.url, filter);
    }

    /**
     * Static so that LiveTVControlsTest can open the same Xtream playlist with its own provider
     * URL. A null filter gives the live channel mode, as the first test's "Channels" title shows.
     */
    static Intent xtream(String url, String filter) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class).putExtra("playlist_name", "Home")
                .putExtra("playlist_type", "xtream").putExtra("xtream_url", url).putExtra("xtream_username", "demo")
                .putExtra("xtream_password", "demo123").putExtra("app_expiry", "2099-01-01").putExtra("category_filter", filter);
    }

    /** An M3U playlist that is not an Xtream link: the dashboard passes only its URL. */
    private Intent m3u(String filter) {
        // The credentials travel only inside the M3U query string, and the test below expects
        // movie groups to come from the same list.
        return new Intent(app, LiveTVActivity.class).putExtra("playlist_name", "Home").putExtra("playlist_type", "m3u")
                .putExtra("m3u_url", standIns.provider.url + "/get.php?username=demo&password=demo123&type=m3u_plus").putExtra("category_filter", filter);
    }

    /**
     * Loading runs off the main thread, so both conditions are polled through Async.await. A
     * playlist that yields no channels makes this fail with a timeout after about 15 seconds
     * rather than return.
     */
    static LiveTVActivity open(Intent intent) {
        LiveTVActivity tv = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        Async.await(() -> tv.loaderOverlay.getVisibility() == View.GONE && !tv.displayedChannels.isEmpty());
        return tv;
    }

    private static List<String> categories(LiveTVActivity tv) {
        List<String> names = new ArrayList<>();
        // Each entry reads name, total in brackets, and " locked" when the category is locked,
        // giving for example "Adult 18+ (1) locked", so one list comparison checks order, counts
        // and locking together.
        for (LiveTVCategory c : tv.categories) names.add(c.name + " (" + c.total + ")" + (c.isLocked ? " locked" : ""));
        return names;
    }

    static String playing(LiveTVActivity tv) {
        // Reads the URI the player was last given, so it only works after something has been
        // played.
        return tv.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void liveModeLoadsDecodedCategoriesWithCountsAndTheirStreams() {
        LiveTVActivity tv = open(xtream(null));
        assertEquals("Home - Channels (5)", tv.playlistNameText.getText().toString());
        assertTrue(tv.trialText.getText().toString().endsWith("Days left"));
        // The expiry text fills in after the other header fields, so it is polled rather than
        // asserted at once.
        Async.await(() -> tv.expiryText.getText().toString().equals("Exp: 01/01/2031"));
        // The order follows the provider's list, and the test expects "Sports HD" to come out
        // readable after decoding.
        assertEquals(List.of("News (2)", "Sports HD (2)", "Adult 18+ (1) locked"), categories(tv));
        assertEquals("LIVE CATEGORIES (3)", tv.categoriesHeaderText.getText().toString());
        // The channel header counts only the selected first category, while allChannels holds all
        // five live channels.
        assertEquals("CHANNELS (2)", tv.channelsHeaderText.getText().toString());
        // Live URLs take the form base/live/user/password/streamId.ts.
        assertEquals(standIns.provider.url + "/live/demo/demo123/101.ts", tv.displayedChannels.get(0).streamUrl);
        assertEquals(5, tv.allChannels.size());
        // Each of the three loads leaves its own file in the cache directory; the streams file is
        // named after category "1".
        assertTrue(new File(tv.getCacheDir(), "cache_cats_live.json").exists());
        assertTrue(new File(tv.getCacheDir(), "cache_streams_live_1.json").exists());
        assertTrue(new File(tv.getCacheDir(), "cache_all_channels_live.json").exists());
    }

    @Test
    public void moviesSportsAndSeriesModesFilterAndBuildTheirUrls() {
        LiveTVActivity movies = open(xtream("movies"));
        assertEquals("Home - Movies", movies.playlistNameText.getText().toString());
        assertEquals(List.of("Action Movies (1)", "Comedy Movies (1)"), categories(movies));
        assertEquals(standIns.provider.url + "/movie/demo/demo123/501.mp4", movies.displayedChannels.get(0).streamUrl);
        LiveTVActivity sports = open(xtream("sports"));
        assertEquals(List.of("Sports HD (2)"), categories(sports));
        LiveTVActivity series = open(xtream("series"));
        assertEquals(List.of("Drama Series (1)"), categories(series));
        // Series mode swaps the channel list for a grid whose header fills in asynchronously.
        assertEquals(View.GONE, series.channelsLayout.getVisibility());
        assertEquals(View.VISIBLE, series.seriesGridPanel.getVisibility());
        Async.await(() -> series.seriesGridHeader.getText().toString().equals("SERIES (1)"));
        series.setSearchVisible(true);
        // With search open, Back only closes the search, so the channel list stays hidden.
        series.onBackPressed();
        assertEquals(View.GONE, series.channelsLayout.getVisibility());
        // Clicking grid item 0 starts the detail screen with that series' id and name.
        series.seriesGrid.performItemClick(series.seriesGrid, 0, 0);
        Intent detail = shadowOf(series).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("series_id"));
        assertEquals("City Lights", detail.getStringExtra("series_name"));
    }

    @Test
    public void credentialsWithQueryCharactersLoadTheCatalogue() {
        // The username and password contain '&', '#', space and '+', which have to be escaped in a
        // query string. The catalogue still loads the same two movie categories.
        LiveTVActivity movies = open(xtream("movies").putExtra("xtream_username", "ann").putExtra("xtream_password", "p&ss #1+"));
        assertEquals(List.of("Action Movies (1)", "Comedy Movies (1)"), categories(movies));
    }

    @Test
    public void hiddenAdultCategoriesAreDropped() {
        // commit() writes synchronously, so the setting is in place before open() runs onCreate.
        app.getSharedPreferences("PlayerSettings", 0).edit().putBoolean("hide_locked_categories", true).commit();
        assertEquals(List.of("News (2)", "Sports HD (2)"), categories(open(xtream(null))));
    }

    @Test
    public void m3uPlaylistIsGroupedByItsGroupTitlesAndMoviesByKeyword() {
        LiveTVActivity live = open(m3u(null));
        // The M3U list yields the three live groups followed by two movie groups, so 5 live plus 2
        // movie entries give 7 channels.
        assertEquals(List.of("News (2)", "Sports HD (2)", "Adult 18+ (1) locked", "Action Movies (1)", "Comedy Movies (1)"), categories(live));
        assertEquals(7, live.allChannels.size());
        LiveTVActivity movies = open(m3u("movies"));
        assertEquals(List.of("Action Movies (1)", "Comedy Movies (1)"), categories(movies));
        // With the movies filter only the movie groups remain, and their entries keep the
        // /movie/.../501.mp4 URL.
        assertEquals(standIns.provider.url + "/movie/demo/demo123/501.mp4", movies.displayedChannels.get(0).streamUrl);
    }

    @Test
    public void cacheFilesServeForThirtyMinutes() throws Exception {
        LiveTVActivity tv = open(xtream(null));
        File file = new File(tv.getCacheDir(), "cache_test.json");
        // The file is written directly into the cache directory, so readCacheFile is tested apart
        // from any download.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("[]");
        }
        assertEquals("[]", tv.readCacheFile("cache_test.json"));
        // Aging the file by 31 minutes puts it past the thirty-minute limit: the read then returns
        // null and the stale file is deleted.
        file.setLastModified(System.currentTimeMillis() - 31 * 60000L);
        assertNull(tv.readCacheFile("cache_test.json"));
        assertTrue(!file.exists());
    }

    @Test
    public void lockedCategoryNeedsTheParentalPin() {
        LiveTVActivity tv = open(xtream(null));
        // Position 2 is the locked adult category. With no PIN saved, a dialog titled "PIN Not
        // Set" appears instead of a PIN prompt.
        tv.categoriesListView.performItemClick(null, 2, 0);
        assertEquals("PIN Not Set", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvParentalToastTitle));
        tv.parentalPrefs.edit().putString("parental_pin", "4321").commit();
        tv.categoriesListView.performItemClick(null, 2, 0);
        // Only the latest dialog is the PIN prompt, and its EditText and button are reused for
        // both attempts.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etParentalPin)).setText("1111");
        pin.findViewById(R.id.btnSavePin).performClick();
        assertEquals("Incorrect PIN", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvParentalToastTitle));
        // A wrong PIN leaves the earlier category "1" selected.
        assertEquals("1", tv.selectedCategoryId);
        ((EditText) pin.findViewById(R.id.etParentalPin)).setText("4321");
        pin.findViewById(R.id.btnSavePin).performClick();
        // The right PIN switches to category "3", whose single channel then loads asynchronously.
        assertEquals("3", tv.selectedCategoryId);
        Async.await(() -> tv.displayedChannels.size() == 1);
        assertEquals("Late Night", tv.displayedChannels.get(0).name);
    }

    @Test
    public void playingAChannelLoadsItsUrlShowsItsNameSavesItAndASecondClickGoesFullscreen() {
        LiveTVActivity tv = open(xtream(null));
        // Position 1 in category 1 is stream 102. Playing it also stores the channel and category
        // ids in PlayerSettings.
        tv.channelsListView.performItemClick(null, 1, 0);
        assertEquals(standIns.provider.url + "/live/demo/demo123/102.ts", playing(tv));
        assertEquals("Business Today", text(tv.playerView, R.id.playerChannelName));
        assertEquals("NEXT", text(tv.playerView, R.id.tvExoNext));
        assertEquals("102", tv.playerSettings.getString("last_channel_id", ""));
        assertEquals("1", tv.playerSettings.getString("last_category_id", ""));
        // Clicking the channel that is already playing switches to fullscreen instead of reloading
        // it, which hides the categories.
        tv.channelsListView.performItemClick(null, 1, 0);
        assertTrue(tv.isFullscreen);
        assertEquals(View.GONE, tv.categoriesLayout.getVisibility());
    }

    @Test
    public void lastChannelPlaysAgainWhenAutoPlayIsOn() {
        // With auto-play on, startup selects category "2" and plays stored channel 202 once the
        // lists have loaded.
        app.getSharedPreferences("PlayerSettings", 0).edit().putBoolean("auto_play_last_channel", true)
                .putString("last_channel_id", "202").putString("last_category_id", "2").commit();
        LiveTVActivity tv = open(xtream(null));
        Async.await(() -> tv.player.getCurrentMediaItem() != null);
        assertEquals(standIns.provider.url + "/live/demo/demo123/202.ts", playing(tv));
        assertEquals("2", tv.selectedCategoryId);
    }

    @Test
    public void epgShowsWhatIsOnAirAndUpcomingRowsSetAndCancelReminders() throws Exception {
        LiveTVActivity tv = open(xtream(null));
        // Selecting a row, without clicking it, is enough to fetch the EPG for channel 0.
        tv.channelsListView.getOnItemSelectedListener().onItemSelected(tv.channelsListView, null, 0, 0);
        Async.await(() -> tv.upcomingProgramsContainer.getChildCount() > 0);
        assertEquals("Evening Edition", tv.epgCurrentTitleText.getText().toString());
        assertEquals("Evening Edition on channel 101", tv.epgCurrentDescText.getText().toString());
        assertEquals("UPCOMING PROGRAMS", tv.epgNextTitleText.getText().toString());
        tv.channelsListView.performItemClick(null, 0, 0);
        // After a click the rows are rebuilt, so the test waits until a "REMIND ME" label is
        // present again.
        Async.await(() -> tv.upcomingProgramsContainer.getChildCount() > 0 && Views.withText(tv.upcomingProgramsContainer, "REMIND ME") != null);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Child 1 of the second row is the clickable reminder area that holds the label.
        View second = ((android.view.ViewGroup) tv.upcomingProgramsContainer.getChildAt(1)).getChildAt(1);
        TextView remind = Views.withText(second, "REMIND ME");
        second.performClick();
        assertEquals("ADDED", remind.getText().toString());
        // The start of the reminded programme: the current time floored to the hour, plus two
        // hours. At 10:20 this gives 12:00, and the alarm the next assertion expects is five
        // minutes earlier, at 11:55.
        long nextHour = System.currentTimeMillis() / 3600000L * 3600000L + 2 * 3600000L;
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(nextHour - 5 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // A reminder is stored as JSON under "<streamId>_<startMillis>" in the "reminders"
        // preferences.
        JSONObject saved = new JSONObject(tv.getSharedPreferences("reminders", 0).getString("101_" + nextHour, ""));
        assertEquals("Morning Report", saved.getString("title"));
        assertEquals("World News", saved.getString("channel_name"));
        // A second click cancels it: the label resets, the alarm is removed and the stored entry
        // is deleted.
        second.performClick();
        assertEquals("REMIND ME", remind.getText().toString());
        assertEquals("Reminder cancelled for: Morning Report", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(tv.getSharedPreferences("reminders", 0).getAll().isEmpty());
    }

    @Test
    public void noEpgClearsThePanelAndAStartedEventTakesNoReminder() throws Exception {
        LiveTVActivity tv = open(xtream(null));
        // An empty epg_listings array clears the panel to its "no EPG" text and a "--:--" end
        // time.
        LiveTVActivity.parseEpgResponse(tv, "{\"epg_listings\":[]}");
        assertEquals("No EPG available.", tv.epgCurrentDescText.getText().toString());
        assertEquals("--:--", tv.epgEndTimeText.getText().toString());
        long now = System.currentTimeMillis();
        // Here the timestamps are given as strings of seconds, and the programme started a minute
        // ago, so a reminder is refused.
        JSONObject started = new JSONObject().put("title", "Kick-off").put("start_timestamp", String.valueOf(now / 1000 - 60)).put("stop_timestamp", String.valueOf(now / 1000 + 3600));
        tv.addProgramRow(started, false);
        ((View) Views.withText(tv.upcomingProgramsContainer, "REMIND ME").getParent()).performClick();
        assertEquals("Event has already started!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void epgTimesAcceptSecondsMillisAndTextAndOnAirAllowsTwoMinutes() throws Exception {
        // Ten-digit values are read as seconds and thirteen-digit values as milliseconds, so both
        // give the same instant.
        assertEquals(1700000000000L, LiveTVActivity.parseTimestamp("1700000000"));
        assertEquals(1700000000000L, LiveTVActivity.parseTimestamp("1700000000000"));
        // A negative number or text that is not a date gives 0.
        assertEquals(0L, LiveTVActivity.parseTimestamp("-5"));
        assertEquals(0L, LiveTVActivity.parseTimestamp("soon"));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        // Text without a zone is read in the default time zone, so the expected value is built
        // with the same pattern.
        assertEquals(format.parse("2026-12-12 20:30:00").getTime(), LiveTVActivity.parseTimestamp("2026-12-12 20:30:00"));
        // Two different offset notations must yield one and the same absolute instant.
        assertEquals(1797100200000L, LiveTVActivity.parseTimestamp("2026-12-12 20:30:00 +0200"));
        assertEquals(1797100200000L, LiveTVActivity.parseTimestamp("2026-12-12T20:30:00.000+02:00"));
        // Plain text is returned unchanged, while valid Base64 is decoded, as the assertion on
        // "Sports HD" expects.
        assertEquals("News", LiveTVActivity.decodeBase64IfValid("News"));
        assertEquals("Sports HD", LiveTVActivity.decodeBase64IfValid("U3BvcnRzIEhE"));

        LiveTVActivity tv = open(xtream(null));
        long now = System.currentTimeMillis() / 1000;
        JSONObject ended = new JSONObject().put("title", "Ended").put("start_timestamp", now - 3600).put("stop_timestamp", now - 60);
        // The ended programme comes first, so updateEpg has to skip it and show the one that has
        // not started yet.
        tv.epgListings = new org.json.JSONArray().put(ended)
                .put(new JSONObject().put("title", "Soon").put("start_timestamp", now + 60).put("stop_timestamp", now + 3600));
        tv.updateEpg();
        assertEquals("Soon", tv.epgCurrentTitleText.getText().toString());
        // When only ended programmes are left, live mode shows no EPG.
        tv.epgListings = new org.json.JSONArray().put(ended);
        tv.updateEpg();
        assertEquals("No EPG available.", tv.epgCurrentDescText.getText().toString());
        // In catch-up mode the same ended programme is shown, and its row offers PLAY instead of a
        // reminder.
        tv.catchUpMode = true;
        tv.updateEpg();
        assertEquals("Ended", tv.epgCurrentTitleText.getText().toString());
        assertNotNull(Views.withText(tv.upcomingProgramsContainer, "PLAY"));
    }

    @Test
    public void catchUpKeepsArchivedChannelsAndPlaysAPastProgrammesTimeshift() {
        // Catch-up mode keeps only channels that have an archive, which halves both category
        // counts and makes the total 2.
        LiveTVActivity tv = open(xtream(null).putExtra("is_catchup_mode", true));
        assertEquals("Home - Catch Up (2)", tv.playlistNameText.getText().toString());
        assertEquals(List.of("News (1)", "Sports HD (1)"), categories(tv));
        tv.channelsListView.performItemClick(null, 0, 0);
        // A click in catch-up mode does not play the channel; the player stays hidden until a past
        // programme is chosen.
        assertEquals("SELECT A PAST PROGRAM TO PLAY", ((TextView) tv.clickChannelMessage).getText().toString());
        assertEquals(View.GONE, tv.playerView.getVisibility());
        Async.await(() -> Views.withText(tv.upcomingProgramsContainer, "PLAY") != null);
        assertEquals("PAST PROGRAMS (CATCH-UP)", tv.epgNextTitleText.getText().toString());
        ((View) Views.withText(tv.upcomingProgramsContainer, "PLAY").getParent()).performClick();
        long hour = 3600000L;
        // The played programme is the one on air in the current hour. Its start is formatted as
        // yyyy-MM-dd:HH-mm, so at 20:47 the time part is "20-00".
        long onAir = System.currentTimeMillis() / hour * hour;
        String start = new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.getDefault()).format(new java.util.Date(onAir));
        // Timeshift URLs take the form
        // base/timeshift/user/password/durationMinutes/start/streamId.ts, with a duration of 60
        // here.
        assertEquals(standIns.provider.url + "/timeshift/demo/demo123/60/" + start + "/101.ts", playing(tv));
        assertEquals("Playing Catch-up: Evening Edition", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReminderCatchUpPlaysAtOnce() {
        // With play_catchup_url present, the given URL plays at once, without waiting for the
        // catalogue.
        Intent intent = xtream("live").putExtra("play_catchup_url", standIns.provider.url + "/timeshift/demo/demo123/90/2026-12-12:20-00/201.ts")
                .putExtra("channel_name", "Sports One").putExtra("stream_id", "201");
        // Not built through open(), because that would wait for the channel list to load.
        LiveTVActivity tv = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        assertEquals(standIns.provider.url + "/timeshift/demo/demo123/90/2026-12-12:20-00/201.ts", playing(tv));
        assertEquals("Sports One", text(tv.playerView, R.id.playerChannelName));
    }

    @Test
    public void dpadMovesBetweenCategoriesAndChannels() {
        LiveTVActivity tv = open(xtream(null));
        // onKeyDown decides from the current focus, so focus is set explicitly before each key.
        shadowOf(tv).setCurrentFocus(tv.categoriesListView);
        assertTrue(tv.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(tv.channelsListView.hasFocus());
        shadowOf(tv).setCurrentFocus(tv.channelsListView);
        assertTrue(tv.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(tv.categoriesListView.hasFocus());
    }
}
