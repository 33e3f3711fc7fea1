/*
 * Robolectric tests of the series detail screen. Each test opens it with the same intent extras
 * against the provider server that the StandIns rule runs around the test. Most tests go through
 * open(), which sets up the activity and waits for the background episode load to fill its series
 * list. They then click season and episode rows and read back views, the player's media item,
 * toasts and queued downloads. pick() passes a row index into the episodes of the season shown at
 * that moment.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.GestureListener;

import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailActivityTest {
    /**
     * JUnit runs the rule's before() ahead of each test and after() once it ends, so provider.url
     * is only set while a test method runs.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** The extras Live TV passes for a series card. */
    private ActivityController<SeriesDetailActivity> build(String seriesId, String url) {
        // The credentials are fixed, so every expected stream URL below is the provider URL plus
        // /series/demo/demo123/ and then the episode id with its extension, e.g. 7101.mp4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class).putExtra("series_id", seriesId)
                .putExtra("series_name", "City Lights").putExtra("series_cover", "").putExtra("xtream_url", url)
                .putExtra("xtream_username", "demo").putExtra("xtream_password", "demo123");
        // setup() drives the activity through create, start, resume and visible, so loading has
        // already begun when this returns. The controller is returned so a test can step the
        // lifecycle later, as the last test does.
        return Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup();
    }

    private SeriesDetailActivity open() {
        SeriesDetailActivity detail = build("701", standIns.provider.url).get();
        // Blocks until the series list holds episodes; without the wait, the assertions would race
        // the asynchronous load.
        Async.await(() -> !detail.series.isEmpty());
        return detail;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void pick(SeriesDetailActivity detail, int episode) {
        // With a null view and id 0, performItemClick still invokes the list's item click listener
        // for that position, as a tap would.
        detail.episodesList.performItemClick(null, episode, 0);
    }

    @Test
    public void seasonsLoadInNumberOrderWithTheFirstSelected() {
        SeriesDetailActivity detail = open();
        assertEquals("City Lights", text(detail.titleView));
        // Season names must come in numeric order, and the first season is selected on load with
        // its two episodes listed.
        assertEquals(java.util.List.of("1", "2"), detail.seasonNames);
        assertEquals("SEASON 1 EPISODES", text(detail.episodesHeaderView));
        assertEquals(2, detail.episodesList.getAdapter().getCount());
        assertEquals("Pilot", detail.series.get(0).title);
        // Clicking the second season row must switch both the header and the series list to season
        // 2, whose first episode is Return.
        detail.seasonsList.performItemClick(null, 1, 0);
        assertEquals("SEASON 2 EPISODES", text(detail.episodesHeaderView));
        assertEquals("Return", detail.series.get(0).title);
    }

    @Test
    public void unknownSeriesOrUnreachableServerSaySo() {
        // Series id 999 is expected to be unknown to the provider, which yields the load-failure
        // toast.
        build("999", standIns.provider.url);
        Async.await(() -> "Failed to load episodes".equals(ShadowToast.getTextOfLatestToast()));
        // The request to port 1 on the loopback address is expected to fail to connect, which
        // yields an error toast that starts with Error: .
        build("701", "http://127.0.0.1:1");
        // String.valueOf turns a missing toast into "null", so the condition stays false instead
        // of throwing while no toast exists yet.
        Async.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
    }

    @Test
    public void playingAnEpisodeShowsItsDetailsAndLoadsItsSeriesUrl() {
        SeriesDetailActivity detail = open();
        pick(detail, 0);
        assertEquals("▶ Pilot", text(detail.currentlyPlayingView));
        assertEquals("Season 1 • E01", text(detail.episodeSeasonView));
        assertEquals("00:45:00", text(detail.episodeDurationView));
        assertEquals("★ 7.5", text(detail.episodeRatingView));
        assertEquals("It begins.", text(detail.episodePlotView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnEpisodeDownload).getVisibility());
        // The stream URL is built from the episode id and the container extension the provider
        // reports for it.
        assertEquals(standIns.provider.url + "/series/demo/demo123/7101.mp4", detail.player.getCurrentMediaItem().localConfiguration.uri.toString());
        pick(detail, 1);
        // The second episode has no rating and no plot, so the rating view is hidden and the plot
        // falls back to fixed text.
        assertEquals(View.GONE, detail.episodeRatingView.getVisibility());
        assertEquals("No description available", text(detail.episodePlotView));
        assertEquals(standIns.provider.url + "/series/demo/demo123/7102.mkv", detail.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void fullscreenComesFromASecondClickOrDoubleTapAndBackOrCloseLeavesIt() {
        SeriesDetailActivity detail = open();
        // A double tap before any episode has been picked must not enter fullscreen.
        new GestureListener(detail, 1).onDoubleTap(null);
        assertFalse(detail.isFullscreen);
        pick(detail, 0);
        // The first click starts the episode, and a second click on the episode already playing
        // switches to fullscreen.
        pick(detail, 0);
        assertTrue(detail.isFullscreen);
        assertEquals(View.GONE, detail.findViewById(R.id.mainLayout).getVisibility());
        // In fullscreen the same player instance is moved to the fullscreen view, and its title
        // label shows the episode.
        assertEquals(detail.player, detail.fullscreenPlayerView.getPlayer());
        assertEquals("Pilot", text(detail.fullscreenPlayerView.findViewById(R.id.playerChannelName)));
        detail.fullscreenPlayerView.findViewById(R.id.btnSeekForward).performClick();
        // Seeking forward from position 0 lands on 10000 ms.
        assertEquals(10000L, detail.player.getCurrentPosition());
        // Back first leaves fullscreen and hands the player back to the inline view. Only a later
        // back, with fullscreen already closed, finishes the activity.
        detail.onBackPressed();
        assertFalse(detail.isFullscreen);
        assertEquals(detail.player, detail.playerView.getPlayer());
        new GestureListener(detail, 1).onDoubleTap(null);
        assertTrue(detail.isFullscreen);
        detail.fullscreenPlayerView.findViewById(R.id.btnClosePlayer).performClick();
        assertFalse(detail.isFullscreen);
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seekStepsTenSecondsWhileTheDurationIsUnknownAndBackStopsAtTheStart() {
        SeriesDetailActivity detail = open();
        pick(detail, 0);
        // Starting from 15000 ms, forward gives 25000. Two presses of back give 15000 and then
        // 5000. A third press would reach -5000 and is clamped to 0.
        detail.player.seekTo(15000);
        detail.playerView.findViewById(R.id.btnSeekForward).performClick();
        assertEquals(25000L, detail.player.getCurrentPosition());
        View back = detail.playerView.findViewById(R.id.btnSeekBack);
        back.performClick();
        back.performClick();
        assertEquals(5000L, detail.player.getCurrentPosition());
        back.performClick();
        assertEquals(0L, detail.player.getCurrentPosition());
        // One press of the screen size button is expected to set resize mode 3, announced in a
        // custom toast layout as FILL.
        detail.playerView.findViewById(R.id.btnScreenSize).performClick();
        assertEquals(3, detail.playerView.getResizeMode());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("FILL", text(toast.findViewById(R.id.vipToastText)));
        assertEquals("SCREEN MODE", text(toast.findViewById(R.id.vipToastLabel)));
    }

    @Test
    public void downloadNeedsAnEpisodeOfTheShownSeasonAndNamesTheFileBySeasonAndNumber() {
        SeriesDetailActivity detail = open();
        View download = detail.findViewById(R.id.btnEpisodeDownload);
        pick(detail, 1);
        // An episode picked in season 1 followed by a switch to season 2 leaves no selected
        // episode in the shown season, so download is refused.
        detail.seasonsList.performItemClick(null, 1, 0);
        download.performClick();
        assertEquals("Select an episode first", ShadowToast.getTextOfLatestToast());
        detail.seasonsList.performItemClick(null, 0, 0);
        pick(detail, 1);
        download.performClick();
        DownloadManager downloads = detail.getSystemService(DownloadManager.class);
        DownloadManager.Request request = null;
        // Download ids are not fixed, so the loop asks the shadow DownloadManager for ids 0 to 2
        // until one returns a queued request.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(downloads).getRequest(id);
        assertEquals(standIns.provider.url + "/series/demo/demo123/7102.mkv", shadowOf(request).getUri().toString());
        // The file name joins the season, the two-digit episode number and the title, inside a
        // folder named after the series.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/FyroPlayer/City Lights/S1E02 - Second Night.mkv"));
        assertEquals("video/x-matroska", shadowOf(request).getMimeType().toString());
        assertEquals("\u2b07 Downloading to /Downloads/FyroPlayer/City Lights/", text(detail.findViewById(R.id.tvEpisodeDownloadStatus)));
    }

    @Test
    public void dpadMovesBetweenSeasonsAndEpisodes() {
        SeriesDetailActivity detail = open();
        // The shadow is told which view has focus, because the activity's key handling decides the
        // move from the focused list.
        shadowOf(detail).setCurrentFocus(detail.seasonsList);
        assertTrue(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(detail.episodesList.hasFocus());
        shadowOf(detail).setCurrentFocus(detail.episodesList);
        assertTrue(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(detail.seasonsList.hasFocus());
    }

    @Test
    public void bufferingShowsBothLoadersAndLeavingPausesThenReleases() {
        ActivityController<SeriesDetailActivity> controller = build("701", standIns.provider.url);
        SeriesDetailActivity detail = controller.get();
        Async.await(() -> !detail.series.isEmpty());
        pick(detail, 0);
        // The listener is built directly over the activity, so playback states can be fed in
        // without real buffering.
        Player.Listener listener = new app.ui.SeriesPlayerListener(detail);
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, detail.playerLoader.getVisibility());
        assertEquals(View.VISIBLE, detail.fullscreenPlayerLoader.getVisibility());
        listener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.GONE, detail.playerLoader.getVisibility());
        assertEquals(View.GONE, detail.fullscreenPlayerLoader.getVisibility());
        // Pausing must clear playWhenReady, and destroying must release the player and set the
        // field to null.
        controller.pause();
        assertFalse(detail.player.getPlayWhenReady());
        controller.stop().destroy();
        assertEquals(null, detail.player);
    }
}
