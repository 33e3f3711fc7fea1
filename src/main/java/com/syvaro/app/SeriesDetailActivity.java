/*
 * Shows one series from an Xtream-style server: a list of seasons, a list of episodes for the
 * chosen season, an episode preview player and an episode download action. onCreate binds the
 * views, builds one ExoPlayer with short buffers and then asks player_api.php for series info
 * through chained ResponseCallback objects. selectSeason reads seriesInfo under the chosen season
 * name and rebuilds the shared series list; populateSeasonList binds seasonNames. The same player
 * instance is moved between the preview PlayerView and the fullscreen PlayerView by
 * toggleFullscreen, with isFullscreen recording which one holds it. Downloads go through
 * DownloadManager; before Android 10 a missing storage permission parks the episode in
 * pendingDownloadEpisode until the permission result arrives.
 */
package com.syvaro.app;

import permissions.PermissionHelper;

import app.net.ResponseCallback;

import app.ui.EpisodeInfo;
import app.ui.EpisodeListAdapter;
import app.ui.GestureTouchListener;
import okhttp3.Request;
import app.ui.PlayerControlClickListener;
import app.ui.SeriesPlayerListener;
import app.ui.GestureListener;
import app.ui.SeriesListAdapter;
import app.ui.SeriesListFocusRunnable;
import app.ui.SeriesListItemClickListener;
import app.ui.ViewPivotTask;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import okhttp3.OkHttpClient;

import java.util.ArrayList;

import app.api.ApiClient;


import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDetailActivity extends AppCompatActivity {

    public String seriesId;
    public String seriesName;
    public String xtreamUrl;
    public String xtreamUsername;
    public String xtreamPassword;

    public TextView titleView;
    public TextView episodesHeaderView;
    public TextView currentlyPlayingView;
    public ListView seasonsList;
    public ListView episodesList;
    public PlayerView playerView;
    public ExoPlayer player;
    public View playerLoader;
    public FrameLayout fullscreenPlayerContainer;
    public PlayerView fullscreenPlayerView;
    public View fullscreenPlayerLoader;
    public android.animation.AnimatorSet seasonLoaderAnimator;
    public android.animation.AnimatorSet episodeLoaderAnimator;
    /**
     * True while the player is attached to fullscreenPlayerView; dispatchKeyEvent, onBackPressed
     * and toggleFullscreen all branch on it.
     */
    public boolean isFullscreen = false;
    public TextView selectEpisodeView;

    // Episode details panel
    public TextView episodeTitleView;
    public TextView episodeSeasonView;
    public TextView episodeDurationView;
    public TextView episodeRatingView;
    public TextView episodePlotView;

    /**
     * Season names, also used as keys into seriesInfo; populateSeasonList binds this list to the
     * season adapter, so it has to be filled first.
     */
    public final ArrayList<String> seasonNames = new ArrayList<>();
    /**
     * Episodes of the selected season only; selectSeason clears and refills it, and DPAD_RIGHT
     * moves focus to the episode list only when it is non-empty.
     */
    public final ArrayList<EpisodeInfo> series = new ArrayList<>();
    /**
     * Must map each season name to a JSON array of episode objects, since selectSeason calls
     * getJSONArray(seasonName).
     */
    public JSONObject seriesInfo;
    public int selectedSeasonIndex = 0;
    public String selectedSeasonName = "";
    /**
     * -1 means no episode is chosen; downloadEpisode turns it into a 1-based number, so with -1
     * the file would be numbered E00.
     */
    public int selectedEpisodeIndex = -1;
    /**
     * Cover used for any episode whose info gives none; it stays empty unless it is set elsewhere.
     */
    public String fallbackImage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Force Immersive Sticky Mode
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them only for
        // a moment before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        
        // Has to run before the findViewById calls below, or they would all return null.
        setContentView(R.layout.activity_series_detail);

        // Get data from intent
        seriesId = getIntent().getStringExtra("series_id");
        seriesName = getIntent().getStringExtra("series_name");
        getIntent().getStringExtra("series_cover");
        xtreamUrl = getIntent().getStringExtra("xtream_url");
        xtreamUsername = getIntent().getStringExtra("xtream_username");
        xtreamPassword = getIntent().getStringExtra("xtream_password");

        titleView = findViewById(R.id.tvSeriesTitle);
        episodesHeaderView = findViewById(R.id.tvEpisodesHeader);
        currentlyPlayingView = findViewById(R.id.tvCurrentlyPlaying);
        seasonsList = findViewById(R.id.lvSeasons);
        episodesList = findViewById(R.id.gvEpisodes);
        
        // Ensure ListView items can receive focus from D-pad
        seasonsList.setItemsCanFocus(true);
        
        playerView = findViewById(R.id.playerView);
        playerLoader = findViewById(R.id.playerLoader);
        fullscreenPlayerContainer = findViewById(R.id.fullscreenPlayerContainer);
        fullscreenPlayerView = findViewById(R.id.fullscreenPlayerView);
        fullscreenPlayerLoader = findViewById(R.id.fullscreenPlayerLoader);
        selectEpisodeView = findViewById(R.id.tvSelectEpisode);
        
        // Episode details panel
        episodeTitleView = findViewById(R.id.tvEpDetailTitle);
        episodeSeasonView = findViewById(R.id.tvEpDetailSeason);
        episodeDurationView = findViewById(R.id.tvEpDetailDuration);
        episodeRatingView = findViewById(R.id.tvEpDetailRating);
        episodePlotView = findViewById(R.id.tvEpDetailPlot);

        titleView.setText(seriesName);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        View btnDownload = findViewById(R.id.btnEpisodeDownload);
        if (btnDownload != null) {
            btnDownload.setOnClickListener(new PlayerControlClickListener(this, 9));
        }

        // Initialize ExoPlayer with faster buffering for quick start
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        2000, // Min buffer
                        5000, // Max buffer
                        1000, // Buffer for playback
                        1500  // Buffer after rebuffer
                )
                .setTargetBufferBytes(8 * 1024 * 1024) // 8MB target buffer
                .build();
        // The only player this activity creates; both PlayerViews share it and onDestroy releases
        // it.
        player = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .build();
        // The preview view owns the player until toggleFullscreen moves it.
        playerView.setPlayer(player);

        // Listen for player state changes
        player.addListener(new SeriesPlayerListener(this));

        // ===================================================================================
        // EXO PLAYER CONTROLS INITIALIZATION
        // ===================================================================================
        View btnNext = playerView.findViewById(R.id.btnExoNext);
        // The controls are looked up inside the player view's controller layout, and any of them
        // may be absent, so each use below checks for null.
        View btnPrev = playerView.findViewById(R.id.btnExoPrev);
        TextView tvNext = playerView.findViewById(R.id.tvExoNext);
        TextView tvPrev = playerView.findViewById(R.id.tvExoPrev);
        View btnScreenSize = playerView.findViewById(R.id.btnScreenSize);
        View exoProgress = playerView.findViewById(R.id.exo_progress);
        View epgProgress = playerView.findViewById(R.id.player_epg_progress);
        TextView epgContainer = playerView.findViewById(R.id.playerCurrentProgram);
        View btnClose = playerView.findViewById(R.id.btnClosePlayer);
        
        // Hide Next/Prev for series
        if (btnNext != null) btnNext.setVisibility(View.GONE);
        if (btnPrev != null) btnPrev.setVisibility(View.GONE);
        
        // Setup seek buttons
        View btnSeekBack = playerView.findViewById(R.id.btnSeekBack);
        View btnSeekForward = playerView.findViewById(R.id.btnSeekForward);
        
        if (btnSeekBack != null) {
            btnSeekBack.setVisibility(View.VISIBLE);
            btnSeekBack.setOnClickListener(v -> {
                if (player != null) {
                    long currentPosition = player.getCurrentPosition();
                    // Clamped at zero, e.g. at 6000 ms a press seeks to 0 rather than -4000.
                    player.seekTo(Math.max(0, currentPosition - 10000)); // 10 seconds back
                }
            });
        }
        
        if (btnSeekForward != null) {
            btnSeekForward.setVisibility(View.VISIBLE);
            btnSeekForward.setOnClickListener(v -> {
                if (player != null) {
                    long currentPosition = player.getCurrentPosition();
                    long duration = player.getDuration();
                    // With an unknown duration (C.TIME_UNSET) the jump is not clamped; otherwise
                    // it stops at the end, e.g. at 55000 ms of 60000 it seeks to 60000, not 65000.
                    player.seekTo(duration == C.TIME_UNSET ? currentPosition + 10000 : Math.min(duration, currentPosition + 10000)); // 10 seconds forward
                }
            });
        }
        if (btnScreenSize != null) btnScreenSize.setOnClickListener(new PlayerControlClickListener(this, 2));
        // This close button ends the whole activity, unlike the fullscreen one, which only leaves
        // fullscreen.
        if (btnClose != null) btnClose.setOnClickListener(v -> finish());
        
        // Show Time Bar
        if (exoProgress != null) exoProgress.setVisibility(View.VISIBLE);
        if (epgProgress != null) epgProgress.setVisibility(View.GONE);
        if (epgContainer != null) epgContainer.setVisibility(View.GONE);
        
        // Show Title logic
        TextView tvChannelName = playerView.findViewById(R.id.playerChannelName);
        if (tvChannelName != null) {
            tvChannelName.setText(seriesName);
        }

        // ===================================================================================
        // GESTURE DETECTION & PLAYER VIEW SETTINGS
        // ===================================================================================
        playerView.setControllerAutoShow(true);
        // Letting the player take D-pad focus is what lets Enter/OK open fullscreen, because
        // dispatchKeyEvent checks that focus is on or inside playerView.
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        
        // Gesture detector for taps on the player
        GestureDetector gestureDetector = new GestureDetector(this, new GestureListener(this, 1));
        // One detector, and so one GestureListener, serves both player views; only the second
        // GestureTouchListener argument differs (1 here, 0 for fullscreen).
        playerView.setOnTouchListener(new GestureTouchListener(gestureDetector, 1));
        
        // Also add gesture detection to fullscreen player
        if (fullscreenPlayerView != null) {
            fullscreenPlayerView.setOnTouchListener(new GestureTouchListener(gestureDetector, 0));
        }

        // Runs last, after every view field is bound, because the response is handled later
        // through callbacks that hold this activity.
        loadSeriesInfo();
    }

    /**
     * Resets the episode selection, then rebuilds the episode list from seriesInfo. Any exception,
     * such as a null seriesInfo or an unknown season name, is caught silently, and the steps
     * already done stay done, so series can be left empty.
     */
    public final void selectSeason(int position, String seasonName) {
        try {
            selectedSeasonIndex = position;
            selectedSeasonName = seasonName; // Store the actual season name
            selectedEpisodeIndex = -1;
            // Drops the episode chosen in the previous season.
            currentEpisode = null;
            
            // Refresh the season list visuals
            if (seasonsList.getAdapter() != null) {
                 ((ArrayAdapter<?>) seasonsList.getAdapter()).notifyDataSetChanged();
            }

            // Update episodes header with actual season number
            episodesHeaderView.setText("SEASON " + seasonName + " EPISODES");

            series.clear();

            // Throws JSONException when the key is missing or isn't an array; the catch below
            // absorbs it.
            JSONArray episodes = seriesInfo.getJSONArray(seasonName);
            
            for (int i = 0; i < episodes.length(); i++) {
                JSONObject ep = episodes.getJSONObject(i);
                // The default title counts from 1, e.g. the third entry without a title becomes
                // "Episode 3".
                String epTitle = ep.optString("title", "Episode " + (i + 1));
                String epId = ep.optString("id");
                // The extension defaults to "mp4"; downloadEpisode uses it for both the stream URL
                // and the file name.
                String ext = ep.optString("container_extension", "mp4");
                
                // Get additional info
                JSONObject info = ep.optJSONObject("info");
                String cover = "";
                String duration = "";
                String rating = "";
                String plot = "";
                if (info != null) {
                    // movie_image wins when present, then cover_big, then an empty string, which
                    // triggers the fallback image below.
                    cover = info.optString("movie_image", info.optString("cover_big", ""));
                    duration = info.optString("duration", "");
                    rating = info.optString("rating", "");
                    plot = info.optString("plot", "");
                }
                
                // Fall back to the default image if the episode has no cover
                if (cover == null || cover.isEmpty()) {
                    cover = fallbackImage;
                }

                EpisodeInfo episodeInfo = new EpisodeInfo();
                episodeInfo.title = epTitle;
                episodeInfo.id = epId;
                episodeInfo.extension = ext;
                episodeInfo.cover = cover;
                episodeInfo.duration = duration;
                episodeInfo.rating = rating;
                episodeInfo.plot = plot;
                series.add(episodeInfo);
            }

            // A new adapter and click listener are attached on every season change; the listener
            // uses mode 0 here and mode 1 for seasons in populateSeasonList.
            EpisodeListAdapter epAdapter = new EpisodeListAdapter(this, this, series);
            episodesList.setAdapter(epAdapter);
            episodesList.setOnItemClickListener(new SeriesListItemClickListener(this, 0));

        } catch (Exception e) {
        }
    }


    /**
     * Requests get_series_info; the result arrives through the chained ResponseCallback objects
     * rather than returning here.
     */
    private void loadSeriesInfo() {
        // The inner callback holds the activity, and the outer one handed to OkHttp wraps it, so
        // the response reaches the activity through both.
        ResponseCallback seriesCallback = new ResponseCallback(1, this);
        // Username and password are encoded, so a password like "a&b" goes out as "a%26b" and
        // can't split the query string.
        String url = ApiClient.normalizeUrl(xtreamUrl) + "/player_api.php?username=" + Uri.encode(xtreamUsername) + "&password=" + Uri.encode(xtreamPassword) + "&action=get_series_info&series_id=" + seriesId;
        
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        // enqueue runs the call in the background, so onCreate returns before any series data
        // exists.
        OkHttpClient client = ApiClient.longTimeoutClient;
        client.newCall(request).enqueue(new ResponseCallback(3, seriesCallback));
    }



    /**
     * Static; it binds activity.seasonNames to a SeriesListAdapter using the item_season row, with
     * tvSeasonName as the text view. It touches views, so it must run on the main thread. The
     * focus runnable is posted so that it runs after the list has processed its new adapter, not
     * during this call.
     */
    public static void populateSeasonList(SeriesDetailActivity activity) {

        SeriesListAdapter seasonAdapter =
                new SeriesListAdapter(activity, activity, R.layout.item_season, R.id.tvSeasonName, activity.seasonNames);

        activity.seasonsList.setAdapter(seasonAdapter);
        activity.seasonsList.setOnItemClickListener(new SeriesListItemClickListener(activity, 1));
        
        activity.seasonsList.post(new SeriesListFocusRunnable(activity, 0));
    }

    // Starts a looping bar animation on the five bars of a loader view
    public static AnimatorSet startLoaderAnimation(View loader, int bar1Id, int bar2Id, int bar3Id, int bar4Id, int bar5Id) {
        // A missing loader view gives null and starts nothing.
        if (loader == null) {
            return null;
        }
        View bar1 = loader.findViewById(bar1Id);
        View bar2 = loader.findViewById(bar2Id);
        View bar3 = loader.findViewById(bar3Id);
        View bar4 = loader.findViewById(bar4Id);
        View bar5 = loader.findViewById(bar5Id);
        // A loader without its first bar also gives null.
        if (bar1 == null) {
            return null;
        }
        View[] bars = {bar1, bar2, bar3, bar4, bar5};
        for (int i = 0; i < 5; i++) {
            View bar = bars[i];
            // Starting at 0.05 matches the animator's first keyframe, so the bars don't jump when
            // it begins.
            bar.setScaleY(0.05f);
            // Posted so the task runs on a later message-loop turn, after the bar has been laid
            // out.
            bar.post(new ViewPivotTask(bar, 2));
        }
        ArrayList<Animator> animators = new ArrayList<>();
        // Starts are staggered 100 ms apart, so with 900 ms cycles the fifth bar trails the first
        // by 400 ms and the bars rise in a wave.
        long[] delays = {0L, 100L, 200L, 300L, 400L};
        for (int i = 0; i < 5; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bars[i], "scaleY", 0.05f, 1.0f, 0.05f);
            animator.setDuration(900);
            animator.setStartDelay(delays[i]);
            // Repeats forever, so the caller has to cancel the returned set to stop it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animators.add(animator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        return set;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only pauses; the player and its position are kept until onDestroy.
        if (player != null) player.pause();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Set to null so the seek lambdas and the key handler, which check for null, skip a
            // released player.
            player.release();
            player = null;
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events and everything else go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            
            // Enter/OK on the playing preview opens fullscreen
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (!isFullscreen && player != null) {
                    int state = player.getPlaybackState();
                    // Fullscreen opens only while the player is ready or buffering, so an idle or
                    // ended preview ignores Enter.
                    if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
                        View focusedView = getCurrentFocus();
                        // Focus may sit on a controller button inside the player view, so the
                        // ancestry walk is needed, not only an identity check.
                        if (focusedView != null && (isDescendantOf(focusedView, playerView) || focusedView == playerView)) {
                            toggleFullscreen();
                            return true;
                        }
                    }
                }
            }

            // Moving between the lists is handled only outside fullscreen.
            if (!isFullscreen) {
                View focus = getCurrentFocus();

                // Only handle RIGHT key: Season -> Episode
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focus != null) {
                    if (isDescendantOf(focus, seasonsList) && series.size() > 0) {
                        if (episodesList != null) {
                            episodesList.requestFocus();
                            // The runnable is posted after requestFocus so it runs once the focus
                            // change has been processed.
                            episodesList.post(new SeriesListFocusRunnable(this, 1));
                            return true;
                        }
                    }
                }

                // Only handle LEFT key: Episode -> Season
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focus != null) {
                    // Any focused view inside the episode list sends focus back to the season
                    // list.
                    if (episodesList != null && isDescendantOf(focus, episodesList)) {
                        seasonsList.requestFocus();
                        return true;
                    }
                }
            }

            // Let other keys pass through to default handling
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks up getParent() recursively and counts the view itself as a match. It stops with false
     * when the parent is not a View, which is the case at the top of the hierarchy. For example, a
     * button inside the controller inside playerView returns true for playerView.
     */
    public static boolean isDescendantOf(View view, View parent) {
        if (view == null || parent == null) return false;
        if (view == parent) return true;
        if (view.getParent() instanceof View) {
            return isDescendantOf((View) view.getParent(), parent);
        }
        return false;
    }

    public final void toggleFullscreen() {
        // The flag flips first and the branch below reads the new value, so true means entering
        // fullscreen.
        isFullscreen = !isFullscreen;

        View mainLayout = findViewById(R.id.mainLayout);

        if (isFullscreen) {
            // ENTERING fullscreen - Switch playback to fullscreen PlayerView
            mainLayout.setVisibility(View.GONE);
            fullscreenPlayerContainer.setVisibility(View.VISIBLE);
            
            // Without a fullscreen view, the container is shown but the player stays attached to
            // the hidden preview.
            if (fullscreenPlayerView != null) {
                // Switch the same player instance to the fullscreen view
                PlayerView.switchTargetView(player, playerView, fullscreenPlayerView);
                
                // Show top controls
                View topControlsContainer = fullscreenPlayerView.findViewById(R.id.top_controls_container);
                if (topControlsContainer != null) {
                    topControlsContainer.setVisibility(View.VISIBLE);
                }

                // Close Button
                View btnClose = fullscreenPlayerView.findViewById(R.id.btnClosePlayer);
                if (btnClose != null) {
                    // Closing here calls toggleFullscreen again, which takes the exit branch, and
                    // does not finish the activity.
                    btnClose.setOnClickListener(v -> {
                        toggleFullscreen();
                    });
                }

                // Show time bar
                View exoProgress = fullscreenPlayerView.findViewById(R.id.exo_progress);
                if (exoProgress != null) {
                    exoProgress.setVisibility(View.VISIBLE);
                }
                
                // Hide EPG logic in fullscreen (Series = VOD)
                View epgProg = fullscreenPlayerView.findViewById(R.id.player_epg_progress);
                if (epgProg != null) epgProg.setVisibility(View.GONE);
                 
                View epgCont = fullscreenPlayerView.findViewById(R.id.playerCurrentProgram);
                if (epgCont != null) epgCont.setVisibility(View.GONE);


                // Channel Name in fullscreen (Series Name)
                TextView tvChannelName = fullscreenPlayerView.findViewById(R.id.playerChannelName);
                TextView mainChannelName = playerView.findViewById(R.id.playerChannelName);
                if (tvChannelName != null && mainChannelName != null) {
                    // The title is copied from the preview's label, which onCreate set to the
                    // series name.
                    tvChannelName.setText(mainChannelName.getText());
                }

                // Hide Next/Prev
                View btnNext = fullscreenPlayerView.findViewById(R.id.btnExoNext);
                View btnPrev = fullscreenPlayerView.findViewById(R.id.btnExoPrev);
                if (btnNext != null) btnNext.setVisibility(View.GONE);
                if (btnPrev != null) btnPrev.setVisibility(View.GONE);
                
                // Setup seek buttons for fullscreen
                View btnSeekBackFS = fullscreenPlayerView.findViewById(R.id.btnSeekBack);
                View btnSeekForwardFS = fullscreenPlayerView.findViewById(R.id.btnSeekForward);
                // Listeners are set again on every entry; a repeat call only replaces the previous
                // listener.
                if (btnSeekBackFS != null) {
                    btnSeekBackFS.setVisibility(View.VISIBLE);
                    btnSeekBackFS.setOnClickListener(v -> {
                        if (player != null) {
                            player.seekTo(Math.max(0, player.getCurrentPosition() - 10000));
                        }
                    });
                }
                if (btnSeekForwardFS != null) {
                    btnSeekForwardFS.setVisibility(View.VISIBLE);
                    btnSeekForwardFS.setOnClickListener(v -> {
                        if (player != null) {
                            long duration = player.getDuration();
                            // Same clamping as the preview's forward button: an unknown duration
                            // jumps a flat 10 s.
                            player.seekTo(duration == C.TIME_UNSET ? player.getCurrentPosition() + 10000 : Math.min(duration, player.getCurrentPosition() + 10000));
                        }
                    });
                }
                
                // Screen Mode Logic (Shared)
                View btnScreenSize = fullscreenPlayerView.findViewById(R.id.btnScreenSize);
                if (btnScreenSize != null) {
                     btnScreenSize.setOnClickListener(new PlayerControlClickListener(this, 7));
                }
            }
        } else {
            // EXITING fullscreen
            fullscreenPlayerContainer.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            
            // Switch the same player instance back to the list PlayerView
            PlayerView.switchTargetView(player, fullscreenPlayerView, playerView);
            
            // EPG Logic Restore (Series = VOD)
            View exoProgress = playerView.findViewById(R.id.exo_progress);
            if (exoProgress != null) exoProgress.setVisibility(View.VISIBLE);

            View epgProg = playerView.findViewById(R.id.player_epg_progress);
            if (epgProg != null) epgProg.setVisibility(View.GONE);
            
        }
    }

    // Screen Mode Rotation Logic
    public int resizeModeIndex = 0; // 0: FIT
    /**
     * Kept parallel with resizeModeLabels, so one index picks both, e.g. 3 is
     * RESIZE_MODE_FIXED_WIDTH shown as "STRETCH WIDTH"; resizeModeIndex starts at 0, which is FIT.
     */
    public final int[] resizeModeValues = {
        AspectRatioFrameLayout.RESIZE_MODE_FIT,
        AspectRatioFrameLayout.RESIZE_MODE_FILL,
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
    };

    public final String[] resizeModeLabels = {
        "FIT", "FILL", "ZOOM", "STRETCH WIDTH", "STRETCH HEIGHT"
    };

    /**
     * Kept so the next showScreenModeToast call can cancel this toast before showing a new one.
     */
    public Toast screenModeToast;

    /**
     * Cancelling first means quick repeated presses replace the toast instead of queueing several;
     * the inflated view fades in over 300 ms.
     */
    public final void showScreenModeToast(String mode) {
        if (screenModeToast != null) screenModeToast.cancel();

        // Use vip_toast.xml (Same as Live)
        View layout = getLayoutInflater().inflate(R.layout.vip_toast, null);
        
        TextView text = layout.findViewById(R.id.vipToastText);
        TextView label = layout.findViewById(R.id.vipToastLabel);
        
        text.setText(mode);
        label.setText("SCREEN MODE");

        layout.setAlpha(0f);
        layout.animate().alpha(1f).setDuration(300).start();

        screenModeToast = new Toast(this);
        screenModeToast.setView(layout);
        screenModeToast.setDuration(Toast.LENGTH_SHORT);
        
        // Default Gravity (Center)
        screenModeToast.setGravity(Gravity.CENTER, 0, 0);

        screenModeToast.show();
    }

    // ===================================================================================
    // DOWNLOAD FEATURE
    // ===================================================================================

    public EpisodeInfo currentEpisode = null;

    /**
     * Holds the episode whose download waits on the storage permission; onRequestPermissionsResult
     * clears it whether the permission is granted or denied.
     */
    public EpisodeInfo pendingDownloadEpisode = null;

    /**
     * Shows a custom centred toast with the title; if inflating or showing it throws, a plain
     * "Download started" toast is shown instead.
     */
    public final void showDownloadToast(String title) {
        try {
            View toastView = getLayoutInflater().inflate(R.layout.layout_download_toast, null);
            TextView tvTitle = toastView.findViewById(R.id.tvDownloadToastTitle);
            if (tvTitle != null) tvTitle.setText(title);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Toast.makeText(this, "Download started: " + title, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the episode, gets the storage permission on older Android, then queues a
     * DownloadManager request into a per-series folder under the public Downloads directory. It
     * shows a toast and a status line on success and a failure message on any exception.
     */
    public final void downloadEpisode(EpisodeInfo ep) {
        if (ep == null) {
            Toast.makeText(this, "Invalid episode", Toast.LENGTH_SHORT).show();
            return;
        }
        String ext = ep.extension;
        String epId = ep.id;
        if (epId == null || epId.isEmpty()) {
            Toast.makeText(this, "Invalid episode", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check storage permission for Android < 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10, writing to public storage needs WRITE_EXTERNAL_STORAGE; the
            // episode is parked and the method returns, and the result handler below resumes on
            // request code 1043.
            if (PermissionHelper.checkStoragePermission(this) != PackageManager.PERMISSION_GRANTED) {
                pendingDownloadEpisode = ep;
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return;
            }
        }

        try {
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (dm == null) {
                Toast.makeText(this, "Download service unavailable", Toast.LENGTH_SHORT).show();
                return;
            }

            // The stream URL has the form base/series/user/pass/id.ext, e.g. id 123 with ext mkv
            // ends in "/123.mkv"; the base is used as given, without ApiClient.normalizeUrl.
            String streamUrl = xtreamUrl + "/series/" + xtreamUsername + "/" + xtreamPassword
                    + "/" + epId + "." + ext;

            // Replaces the characters \ / : * ? " < > | with "_" and then trims, e.g. "Who? Me"
            // becomes "Who_ Me".
            String safeSeriesName = (seriesName != null ? seriesName : "Series")
                    .replaceAll("[\\\\/:*?\"<>|]", "_").trim();
            // If the title is null, the episode is named from the selection, e.g. index 4 gives
            // "Episode 5".
            String episodeTitle = ep.title != null ? ep.title : "Episode " + (selectedEpisodeIndex + 1);
            String safeEpisodeTitle = episodeTitle.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
            // Numbering comes from the selection state, not from the episode passed in, e.g.
            // season "2" with index 4 gives "S2E05".
            String seListNum = "S" + selectedSeasonName + "E" + String.format("%02d", selectedEpisodeIndex + 1);
            // An empty or null extension falls back to "mp4" for the file name and MIME type.
            String safeExt = (ext != null && !ext.isEmpty()) ? ext : "mp4";
            String fileName = seListNum + " - " + safeEpisodeTitle + "." + safeExt;
            // The 150-character cap counts the whole name, extension included.
            if (fileName.length() > 150) fileName = fileName.substring(0, 150);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(streamUrl));
            request.setTitle(safeEpisodeTitle);
            request.setDescription(safeSeriesName + " \u2014 " + seListNum);
            // The system notification is shown while the download runs and stays after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "FyroPlayer/" + safeSeriesName + "/" + fileName);

            // "mkv" maps to video/x-matroska; any other extension is used directly, e.g. "mp4"
            // gives video/mp4.
            String mime = "mkv".equalsIgnoreCase(safeExt) ? "x-matroska" : safeExt;
            request.setMimeType("video/" + mime);

            dm.enqueue(request);
            showDownloadToast(safeEpisodeTitle);

            TextView tvStatus = findViewById(R.id.tvEpisodeDownloadStatus);
            if (tvStatus != null) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("\u2b07 Downloading to /Downloads/FyroPlayer/" + safeSeriesName + "/");
            }
        } catch (Exception e) {
            Toast.makeText(this, "Download failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            TextView tvStatus = findViewById(R.id.tvEpisodeDownloadStatus);
            if (tvStatus != null) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("\u2715 Download failed");
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1043 is handled; other codes fall through with nothing done.
        if (requestCode == 1043) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingDownloadEpisode != null) {
                    EpisodeInfo ep = pendingDownloadEpisode;
                    // Cleared before the retry, so the retried call starts without a stale pending
                    // episode.
                    pendingDownloadEpisode = null;
                    downloadEpisode(ep);
                }
            } else {
                pendingDownloadEpisode = null;
                Toast.makeText(this, "Storage permission required to download",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves fullscreen; only a back press outside fullscreen reaches the default
        // handling, which normally finishes the activity.
        if (isFullscreen) {
            toggleFullscreen();
        } else {
            super.onBackPressed();
        }
    }

}
