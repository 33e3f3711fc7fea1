/*
 * Robolectric tests for the controls of LiveTVActivity: favourites, the on-screen search keyboard,
 * voice search, gestures, the order in which Back closes things, screen size, next and previous,
 * movie seeking and download, the side bar, picture-in-picture and buffering. Each test opens the
 * Xtream playlist through LiveTVCatalogueTest.open, which waits until channels are shown. Listener
 * classes such as GestureListener and PlayerEventListener are built directly around the activity,
 * so their callbacks can be called without real input or a real player event.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ChannelClickListener;
import app.ui.GestureListener;
import app.ui.PlayerEventListener;
import app.ui.PlayerVisibilityListener;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTVControlsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reuses the catalogue test's Intent, with this test's provider URL.
     */
    private LiveTVActivity open(String filter) {
        return LiveTVCatalogueTest.open(LiveTVCatalogueTest.xtream(standIns.provider.url, filter));
    }

    private static String toastText(int id) {
        // The favourite and ratio toasts use custom views, so their text is read from a view id
        // rather than from the toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
    }

    private static void type(LiveTVActivity tv, String... keys) {
        // Finds each key by its current label in keyboardContainer. A label that is not on screen
        // makes this throw instead of skipping the key.
        for (String key : keys) {
            Views.withText(tv.keyboardContainer, key).performClick();
        }
    }

    @Test
    public void favouritesToggleFromTheListAndThePlayerAndListThemselves() {
        LiveTVActivity tv = open(null);
        // A long press on position 1 toggles stream 102 as a favourite and stores true under its
        // id in the "favorites" preferences.
        tv.channelsListView.getOnItemLongClickListener().onItemLongClick(tv.channelsListView, null, 1, 0);
        assertEquals("FAVORITE", toastText(R.id.tvFavoriteStatus));
        assertTrue(app.getSharedPreferences("favorites", 0).getBoolean("102", false));
        // The side button replaces the list with the favourites only, so Business Today becomes
        // position 0.
        tv.findViewById(R.id.btnSideFavorite).performClick();
        assertEquals("FAVORITES (1)", tv.channelsHeaderText.getText().toString());
        assertEquals("Business Today", tv.displayedChannels.get(0).name);
        tv.channelsListView.performItemClick(null, 0, 0);
        ImageView icon = tv.playerView.findViewById(R.id.ivPlayerFavIcon);
        // A favourite shows a red icon filter, and a non-favourite a white one.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        // Removing the favourite from the player also refreshes the favourites list, down to the
        // empty view.
        tv.playerView.findViewById(R.id.btnPlayerFavorite).performClick();
        assertEquals("REMOVED", toastText(R.id.tvFavoriteStatus));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        assertEquals("FAVORITES (0)", tv.channelsHeaderText.getText().toString());
        assertEquals(View.VISIBLE, tv.noFavoritesView.getVisibility());
    }

    @Test
    public void searchTypesOnItsKeyboardAndFindsChannelsAcrossCategories() {
        LiveTVActivity tv = open(null);
        tv.findViewById(R.id.btnSideSearch).performClick();
        assertEquals(View.VISIBLE, tv.searchOverlayLayout.getVisibility());
        assertEquals(View.GONE, tv.categoriesLayout.getVisibility());
        assertEquals("Start typing to search", tv.searchMessageText.getText().toString());
        // The upper-case "O" label only exists after the key pressed before it, so that is how a
        // capital reaches the input.
        type(tv, "s", "p", "\u21E7", "O");
        assertEquals("spO", tv.searchInput.getText().toString());
        // Matching ignores case: "spO" finds the two sports channels.
        assertEquals(2, tv.searchResults.size());
        // These two keys remove the last letter and add a space, and "sp " then matches nothing.
        type(tv, "\u232B", "\u2423");
        assertEquals("sp ", tv.searchInput.getText().toString());
        assertEquals(0, tv.searchResults.size());
        assertEquals("No results found in current category", tv.searchMessageText.getText().toString());
        type(tv, "\uD83C\uDF10", "T", "W");
        assertEquals("Sports Two", tv.searchResults.get(0).name);
        // Clicking a search result plays it directly, here stream 202.
        tv.searchListView.performItemClick(null, 0, 0);
        assertEquals(standIns.provider.url + "/live/demo/demo123/202.ts", LiveTVCatalogueTest.playing(tv));
        type(tv, "\u2715");
        assertEquals(View.GONE, tv.searchOverlayLayout.getVisibility());
    }

    @Test
    public void adultResultsShowOnlyWhenUnlockedAndAskForThePin() {
        LiveTVActivity tv = open(null);
        tv.findViewById(R.id.btnSideSearch).performClick();
        // Setting the text runs the search. "night" finds nothing while locked channels are
        // hidden.
        tv.searchInput.setText("night");
        assertTrue(tv.searchResults.isEmpty());
        tv.showLockedChannels = true;
        tv.searchInput.setText("late");
        assertEquals("Late Night", tv.searchResults.get(0).name);
        // The flag is reset before the click, so choosing the locked result asks for the PIN
        // instead of playing it.
        tv.showLockedChannels = false;
        tv.searchListView.performItemClick(null, 0, 0);
        assertEquals("PIN Not Set", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvParentalToastTitle)).getText().toString());
        assertNull(tv.player.getCurrentMediaItem());
    }

    @Test
    public void voiceSearchTellsWhenNoRecogniserAndUsesAnAnswer() {
        LiveTVActivity tv = open(null);
        // Makes startActivity fail when no activity resolves the intent, so the voice button
        // reports that it is unsupported.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tv.voiceSearchButton.performClick();
        assertEquals("Voice search not supported on this device", ShadowToast.getTextOfLatestToast());
        ArrayList<String> spoken = new ArrayList<>();
        spoken.add("world");
        // Request code 1001 and the recogniser's RESULTS extra feed the spoken phrase into the
        // search.
        tv.onActivityResult(1001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", spoken));
        assertEquals("World News", tv.searchResults.get(0).name);
    }

    @Test
    public void fullscreenSwipeCarouselAndBackCloseInTheirOrder() {
        LiveTVActivity tv = open(null);
        GestureListener gestures = new GestureListener(tv, 0);
        // A double tap does nothing until a channel is playing.
        gestures.onDoubleTap(null);
        assertFalse(tv.isFullscreen);
        tv.channelsListView.performItemClick(null, 0, 0);
        gestures.onDoubleTap(null);
        assertTrue(tv.isFullscreen);
        assertEquals(View.GONE, tv.sideBarLayout.getVisibility());
        // A fling from y=500 to y=300 with an upward velocity of -1000 opens the channel carousel.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0);
        assertTrue(gestures.onFling(down, up, 0, -1000));
        assertEquals(View.VISIBLE, tv.swipeChannelsOverlay.getVisibility());
        // Picking carousel item 1 plays stream 102 and closes the carousel.
        new ChannelClickListener(tv.swipeAdapter, 1).onClick(null);
        assertEquals(standIns.provider.url + "/live/demo/demo123/102.ts", LiveTVCatalogueTest.playing(tv));
        assertEquals(View.GONE, tv.swipeChannelsOverlay.getVisibility());

        // Back closes one layer per press: first fullscreen, then search, then the carousel, then
        // it brings back the categories, and only then finishes.
        tv.onBackPressed();
        assertFalse(tv.isFullscreen);
        tv.setSearchVisible(true);
        tv.setSwipeOverlayVisible(true);
        tv.onBackPressed();
        assertEquals(View.GONE, tv.searchOverlayLayout.getVisibility());
        assertEquals(View.VISIBLE, tv.swipeChannelsOverlay.getVisibility());
        tv.onBackPressed();
        assertEquals(View.GONE, tv.swipeChannelsOverlay.getVisibility());
        tv.categoriesLayout.setVisibility(View.GONE);
        tv.onBackPressed();
        assertEquals(View.VISIBLE, tv.categoriesLayout.getVisibility());
        assertFalse(tv.isFinishing());
        tv.onBackPressed();
        assertTrue(tv.isFinishing());
    }

    @Test
    public void screenSizeCyclesAndCloseLeavesFullscreenThenTheScreen() {
        LiveTVActivity tv = open(null);
        View size = tv.playerView.findViewById(R.id.btnScreenSize);
        String[] labels = { "FILL", "ZOOM", "STRETCH WIDTH", "STRETCH HEIGHT", "FIT" };
        // ExoPlayer resize modes that follow the labels: 3 fill, 4 zoom, 1 fixed width, 2 fixed
        // height, 0 fit. Starting from fit, five clicks cycle back to fit.
        int[] modes = { 3, 4, 1, 2, 0 };
        for (int i = 0; i < labels.length; i++) {
            size.performClick();
            assertEquals(labels[i], toastText(R.id.tvRatioName));
            assertEquals(modes[i], tv.playerView.getResizeMode());
        }
        tv.channelsListView.performItemClick(null, 0, 0);
        tv.toggleFullscreen();
        View close = tv.playerView.findViewById(R.id.btnClosePlayer);
        // The close button leaves fullscreen first; only a second press finishes the activity.
        close.performClick();
        assertFalse(tv.isFullscreen);
        assertFalse(tv.isFinishing());
        close.performClick();
        assertTrue(tv.isFinishing());
    }

    @Test
    public void liveNextAndPreviousWrapRoundTheCategory() {
        LiveTVActivity tv = open(null);
        tv.channelsListView.performItemClick(null, 0, 0);
        View prev = tv.playerView.findViewById(R.id.btnExoPrev);
        View next = tv.playerView.findViewById(R.id.btnExoNext);
        // Live mode hides the seek buttons and uses previous and next to change channel.
        assertEquals(View.GONE, tv.playerView.findViewById(R.id.btnSeekForward).getVisibility());
        // Previous from the first of the two channels wraps to the last one, and next wraps back
        // again.
        prev.performClick();
        assertEquals("Business Today", tv.currentChannel.name);
        next.performClick();
        assertEquals("World News", tv.currentChannel.name);
    }

    @Test
    public void moviesSeekTenSecondsAndDownloadToTheNamedFolder() {
        LiveTVActivity tv = open("movies");
        View download = tv.findViewById(R.id.btnMovieDownload);
        download.performClick();
        assertEquals("No movie playing to download", ShadowToast.getTextOfLatestToast());
        tv.channelsListView.performItemClick(null, 0, 0);
        // In movie mode the previous and next controls seek instead, and the label shows ten
        // seconds.
        assertEquals("-10s", ((TextView) tv.playerView.findViewById(R.id.tvExoPrev)).getText().toString());
        View forward = tv.playerView.findViewById(R.id.btnSeekForward);
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        // Two forward seeks of 10 s give 20000 ms, and one back seek gives 10000 ms.
        forward.performClick();
        assertEquals(20000L, tv.player.getCurrentPosition());
        tv.playerView.findViewById(R.id.btnSeekBack).performClick();
        assertEquals(10000L, tv.player.getCurrentPosition());
        tv.playerView.findViewById(R.id.btnExoNext).performClick();
        // Two quick presses of next add 20 s in all: the toast shows the accumulated amount and
        // the position becomes 30000 ms.
        tv.playerView.findViewById(R.id.btnExoNext).performClick();
        assertEquals("Forward 20s", ShadowToast.getTextOfLatestToast());
        assertEquals(30000L, tv.player.getCurrentPosition());

        download.performClick();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // The id the download shadow gives the single request is not fixed by the test, so the
        // first few ids are tried.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(downloads).getRequest(id);
        assertEquals(standIns.provider.url + "/movie/demo/demo123/501.mp4", shadowOf(request).getUri().toString());
        // The file is named after the movie's title, inside a MediaHub folder under Download.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/MediaHub/Fast Chase.mp4"));
        assertEquals("\u2b07 Downloading to /Downloads/MediaHub/", ((TextView) tv.findViewById(R.id.tvMovieDownloadStatus)).getText().toString());
    }

    @Test
    public void sideBarRefreshesChangesPlaylistOpensSettingsGoesHomeAndExits() {
        LiveTVActivity tv = open(null);
        File cached = new File(tv.getCacheDir(), "cache_cats_live.json");
        // Refresh deletes the cached category file and empties the lists at once, then loads them
        // again asynchronously.
        tv.findViewById(R.id.btnSideRefresh).performClick();
        assertFalse(cached.exists());
        assertTrue(tv.categories.isEmpty());
        Async.await(() -> tv.categories.size() == 3 && tv.allChannels.size() == 5);
        tv.findViewById(R.id.btnSideSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
        tv.findViewById(R.id.btnSidePower).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the exit dialog and leaves the activity running.
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        // The playlist manager receives the current provider URL, and this screen finishes.
        tv.findViewById(R.id.btnSidePlaylist).performClick();
        Intent manager = shadowOf(tv).getNextStartedActivity();
        assertEquals(PlaylistManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(standIns.provider.url, manager.getStringExtra("current_url"));
        assertTrue(tv.isFinishing());

        // Fresh activities are opened because each of these buttons finishes the one it is pressed
        // in.
        LiveTVActivity home = open(null);
        home.findViewById(R.id.btnSideHome).performClick();
        assertTrue(home.isFinishing());
        LiveTVActivity exiting = open(null);
        exiting.findViewById(R.id.btnSidePower).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(exiting.isFinishing());
    }

    @Test
    public void leavingWhilePlayingEntersPictureInPictureUnlessTurnedOff() {
        // Picture-in-picture is only attempted when the package manager reports the feature.
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        LiveTVActivity tv = open(null);
        // Leaving with nothing playing does not enter picture-in-picture.
        tv.onUserLeaveHint();
        assertFalse(tv.isInPictureInPictureMode());
        tv.channelsListView.performItemClick(null, 0, 0);
        // Even while playing, the pip_mode_enabled setting has to be on.
        tv.playerSettings.edit().putBoolean("pip_mode_enabled", false).commit();
        tv.onUserLeaveHint();
        assertFalse(tv.isInPictureInPictureMode());
        tv.playerSettings.edit().putBoolean("pip_mode_enabled", true).commit();
        tv.onUserLeaveHint();
        assertTrue(tv.isInPictureInPictureMode());
        // Entering picture-in-picture hides the side bar and the player controller, and leaving it
        // restores both.
        tv.onPictureInPictureModeChanged(true, tv.getResources().getConfiguration());
        assertEquals(View.GONE, tv.sideBarLayout.getVisibility());
        assertFalse(tv.playerView.getUseController());
        tv.onPictureInPictureModeChanged(false, tv.getResources().getConfiguration());
        assertEquals(View.VISIBLE, tv.sideBarLayout.getVisibility());
        assertTrue(tv.playerView.getUseController());
    }

    @Test
    public void bufferingShowsTheLoaderAndTheControllerKeepsItsRowsByMode() {
        LiveTVActivity tv = open(null);
        assertFalse(tv.playerView.isControllerVisible());
        tv.channelsListView.performItemClick(null, 0, 0);
        PlayerEventListener events = new PlayerEventListener(tv);
        // Buffering shows the custom loader and READY hides it again.
        events.onPlaybackStateChanged(Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, tv.customLoaderOverlay.getVisibility());
        events.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.GONE, tv.customLoaderOverlay.getVisibility());
        PlayerVisibilityListener controller = new PlayerVisibilityListener(tv);
        // Outside fullscreen the controller shows only its bottom row; in fullscreen the top row
        // appears too.
        controller.onVisibilityChange(View.VISIBLE);
        assertEquals(View.GONE, tv.playerView.findViewById(R.id.top_controls_container).getVisibility());
        assertEquals(View.VISIBLE, tv.playerView.findViewById(R.id.bottom_controls_container).getVisibility());
        tv.toggleFullscreen();
        controller.onVisibilityChange(View.VISIBLE);
        assertEquals(View.VISIBLE, tv.playerView.findViewById(R.id.top_controls_container).getVisibility());
        tv.catchUpMode = true;
        // In catch-up mode an HTTP status error is reported as an unavailable archive.
        events.onPlayerError(new PlaybackException("gone", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        assertEquals("Archive stream unavailable", ShadowToast.getTextOfLatestToast());
    }
}
