package com.syvaro.app;

import app.api.ApiClient;

import app.net.ResponseCallback;

import permissions.PermissionHelper;

import app.ui.CatchUpClickListener;
import app.ui.CategoryAdapter;
import app.ui.CategoryCallback;
import app.ui.CategoryLoadTask;
import app.ui.CategoryParseTask;
import app.ui.ChannelAdapter;
import app.ui.ChannelLoadTask;
import app.ui.ChannelListLoadTask;
import app.ui.ChannelParseTask;
import app.ui.ChannelSelectionListener;
import app.ui.DelayedRunnable;
import app.ui.DelegatingCallback;
import app.ui.DismissDialogListener;
import app.ui.DismissDialogTask;
import app.ui.SeekClickListener;
import app.ui.FocusScaleListener;
import app.ui.LiveTVItemClickListener;
import app.ui.LiveTVItemLongClickListener;
import app.ui.LiveTVPageTransformer;
import app.ui.LiveTVTouchListener;
import app.ui.LiveTvClickListener;
import app.ui.LiveTvRunnable;
import app.ui.NotificationApiHelper;
import app.ui.PersonStyleHelper;
import app.ui.PlayerEventListener;
import app.ui.GestureListener;
import app.ui.PlayerVisibilityListener;
import app.ui.ProgramInfo;
import app.ui.RatioSelectListener;
import app.ui.ReminderToggleListener;
import app.ui.SearchTextWatcher;
import app.ui.SortComparator;
import app.ui.SwipeChannelAdapter;
import app.ui.SwitchClickListener;
import app.ui.SystemApiHelper;
import app.ui.ViewPivotTask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.util.Rational;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTVActivity extends AppCompatActivity {

    public TextView seriesGridHeader;
    public ListView categoriesListView, channelsListView, searchListView;
    public TextView playlistNameText, expiryText, timeText, categoriesHeaderText, channelsHeaderText, trialText, channelsLoadingText;
    public PlayerView playerView;
    public View topBarView, sideBarLayout, categoriesLayout, channelsLayout, playerContainer, seriesGridPanel;
    public GridView seriesGrid;
    public View rightPanelLayout;
    public View epgLayout, epgLoaderView, headerInfoLayout, logoLayout, trialLayout;

    public TextView epgCurrentTitleText, epgNextTitleText, epgStartTimeText, epgEndTimeText, epgCurrentDescText;
    public ProgressBar epgProgressBar, playerEpgProgressBar;
    public LinearLayout upcomingProgramsContainer;
    public View clickChannelMessage;
    public View customLoaderOverlay;
    public AnimatorSet customLoaderAnimator;
    public FrameLayout loaderOverlay;
    public AnimatorSet overlayAnimator;
    public AnimatorSet cardLoaderAnimator;
    /**
     * Only onDestroy uses this here, clearing every pending callback on it together with handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * isFullscreen is flipped only by toggleFullscreen and steers onBackPressed, onKeyDown and the
     * layout restored after picture-in-picture; isPlayerActive is set by playChannel and gates
     * control resizing in toggleFullscreen and picture-in-picture in onUserLeaveHint.
     */
    public boolean isFullscreen = false, isPlayerActive = false;

    /**
     * parentalPrefs supplies the PIN checked by requireParentalPin; playerSettings supplies the
     * buffer size, default aspect mode, hide-locked and auto-play flags, the picture-in-picture
     * switch, and receives the last played channel from onChannelClicked.
     */
    public SharedPreferences parentalPrefs, playerSettings;

    public LinearLayout searchOverlayLayout, noFavoritesView;
    public TextView closeSearchButton, searchMessageText;
    public LinearLayout keyboardContainer, searchNoResultsView;
    public EditText searchInput;
    public ImageView voiceSearchButton;
    /**
     * Taken from the category_filter extra; "movies" and "series" switch labels, panels and player
     * controls, and any other value, null included, gets the live behaviour, although cache file
     * names use the raw value (null becomes "live").
     */
    public String categoryFilter = null;

    public View swipeChannelsOverlay;
    public ViewPager2 swipeChannelsPager;
    /**
     * Set in bindViews; its list is the displayedChannels instance itself, so each change to that
     * list needs a notifyDataSetChanged on this adapter as well as on the list views.
     */
    public SwipeChannelAdapter swipeAdapter;

    /**
     * Index into both arrays below, which pair by position: the value at aspectModes[i] goes to
     * setResizeMode and aspectLabels[i] is its label. bindViews sets it to the position of the
     * saved default mode and leaves it at 0 when no entry matches.
     */
    public int selectedAspectIndex = 0;
    public final int[] aspectModes = { 0, 3, 4, 1, 2 };
    public final String[] aspectLabels = { "FIT", "FILL", "ZOOM", "STRETCH WIDTH", "STRETCH HEIGHT" };
    /**
     * Read from the is_catchup_mode extra; it makes channel clicks show only programme info, lists
     * past programmes as playable rows, bypasses the in-memory stream cache and stops
     * updateProgress from refreshing once a programme ends.
     */
    public boolean catchUpMode = false;

    public View volumeContainer, brightnessContainer;
    public ExoPlayer player;
    public Handler handler;

    /**
     * The same channel can sit in several of these lists, since search and favourites copy entries
     * out of allChannels and displayedChannels; onChannelClicked and toggleFavorite therefore walk
     * all three lists to keep isPlaying and isFavorite in step.
     */
    public final ArrayList<LiveTVCategory> categories = new ArrayList<>();
    public final ArrayList<LiveTVChannel> displayedChannels = new ArrayList<>();
    public final ArrayList<LiveTVChannel> allChannels = new ArrayList<>();
    public final ArrayList<LiveTVChannel> searchResults = new ArrayList<>();

    /**
     * Category id to channel list; selectCategory reads it only when there is no Xtream URL, so it
     * serves the playlist path.
     */
    public HashMap<String, List<LiveTVChannel>> channelCache = new HashMap<>();
    /**
     * Holds at most 10 entries of category id to raw stream JSON, counted per entry because sizeOf
     * is not overridden; a hit in loadStreams skips the file task, and onTrimMemory shrinks or
     * empties it.
     */
    public final LruCache<String, String> lruCache = new LruCache<>(10);
    /**
     * Both background threads serve every load and parse task; onDestroy shuts the pool down, and
     * an execute after that throws RejectedExecutionException.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Replaced by parseEpgResponse; null or empty makes updateEpg clear the panel.
     */
    public JSONArray epgListings = null;
    public String selectedCategoryId = "";
    /**
     * readIntentExtras fills these; one trailing slash is removed from xtreamUrl so paths can be
     * appended without doubling it.
     */
    public String xtreamUrl, xtreamUsername, xtreamPassword, m3uUrl;
    /**
     * Hold the current programme's bounds formatted as yyyy-MM-dd HH:mm:ss in the device zone;
     * updateProgress parses them back through parseTimestamp (the plain seconds format matches),
     * so milliseconds are lost, and empty strings mean no current programme.
     */
    public String currentProgramStart = "", currentProgramEnd = "";
    /**
     * Only affects the letters buildKeyboard draws; the key names handed to the listeners stay
     * lowercase.
     */
    public boolean uppercaseKeyboard = false;
    /**
     * True while displayedChannels holds favourites instead of a category; showFavorites sets it,
     * selectCategory clears it, and refreshLists and toggleFavorite branch on it.
     */
    public boolean favoritesMode = false;
    public LiveTVChannel currentChannel = null;

    public Toast toast;

    /**
     * Returns "" for null or empty input and the decoded text only when the trimmed value has at
     * least four characters, no spaces, fits the padded base64 pattern and decodes to non-empty
     * text; otherwise, including on a decode exception, the input comes back as received,
     * untrimmed. Used for EPG titles and descriptions, which may arrive encoded or plain.
     */
    public static String decodeBase64IfValid(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            String cleaned = value.trim();
            // A plain word whose length is a multiple of 4 can still match the pattern; the NUL
            // and UTF-8 checks below reject those.
            if (cleaned.length() >= 4 && !cleaned.contains(" ")
                    && cleaned.matches("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$")) {
                byte[] data = Base64.decode(cleaned, Base64.DEFAULT);
                String decoded = new String(data, StandardCharsets.UTF_8);
                // new String replaces malformed UTF-8 byte sequences with U+FFFD, so that
                // character marks input that was plain text rather than encoded text.
                if (!decoded.isEmpty() && !decoded.contains("\0") && !decoded.contains("\uFFFD")) {
                    return decoded;
                }
            }
        } catch (Exception ignored) {}
        return value;
    }
    /**
     * When true, filterChannels keeps channels that isAdultOrLocked would otherwise drop from
     * search results.
     */
    public boolean showLockedChannels = false;
    /**
     * Remembers the movie while the storage permission request is open; onRequestPermissionsResult
     * downloads it on grant and clears it either way.
     */
    public LiveTVChannel pendingDownloadChannel = null;

    public final CategoryCallback deferredRunner = new CategoryCallback(this, 3);

    /**
     * Static helper that shows or hides customLoaderOverlay and its five pulsing bars; it does
     * nothing when the overlay is absent or has no bar1. Showing a loader that is already
     * animating returns early so repeated calls do not stack animations; hiding cancels the set
     * but keeps the reference, so isRunning is false next time and a fresh set is built.
     */
    public static void setLoaderVisible(LiveTVActivity activity, boolean visible) {
        if (activity.customLoaderOverlay == null) return;
        if (visible) {
            activity.customLoaderOverlay.setVisibility(View.VISIBLE);
            if (activity.customLoaderOverlay == null) return;
            View b1 = activity.customLoaderOverlay.findViewById(R.id.bar1);
            View b2 = activity.customLoaderOverlay.findViewById(R.id.bar2);
            View b3 = activity.customLoaderOverlay.findViewById(R.id.bar3);
            View b4 = activity.customLoaderOverlay.findViewById(R.id.bar4);
            View b5 = activity.customLoaderOverlay.findViewById(R.id.bar5);
            if (b1 == null) return;
            if (activity.customLoaderAnimator != null && activity.customLoaderAnimator.isRunning()) return;
            View[] bars = { b1, b2, b3, b4, b5 };
            for (View b : bars) {
                b.setScaleY(0.05f);
                // A bar not yet laid out has height 0, so its pivot is set in a posted task once a
                // real height exists; otherwise the scale is centred on the measured middle.
                if (b.getHeight() > 0) {
                    b.setPivotY(b.getHeight() / 2f);
                } else {
                    b.post(new ViewPivotTask(b, 0));
                }
            }
            // Start delays of 0 to 400 ms in 100 ms steps make the bars rise one after another in
            // a wave.
            ArrayList<Animator> anims = new ArrayList<>();
            anims.add(createPulseAnimator(b1, 0));
            anims.add(createPulseAnimator(b2, 100));
            anims.add(createPulseAnimator(b3, 200));
            anims.add(createPulseAnimator(b4, 300));
            anims.add(createPulseAnimator(b5, 400));
            activity.customLoaderAnimator = new AnimatorSet();
            activity.customLoaderAnimator.playTogether(anims);
            activity.customLoaderAnimator.start();
        } else {
            activity.customLoaderOverlay.setVisibility(View.GONE);
            if (activity.customLoaderAnimator != null) {
                activity.customLoaderAnimator.cancel();
            }
        }
    }

    /**
     * Creates or overwrites the named file in the app cache directory, using the default charset
     * that readCacheFile also uses; any failure is swallowed, so callers cannot tell whether the
     * write happened, and the writer is closed in finally either way.
     */
    public static void writeCacheFile(LiveTVActivity activity, String fileName, String content) {
        Writer writer = null;
        try {
            File file = new File(activity.getCacheDir(), fileName);
            writer = new FileWriter(file);
            writer.write(content);
        } catch (Exception ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Null or empty input leaves the old listings and panel alone; a valid object without
     * epg_listings gives null through optJSONArray, which makes updateEpg clear the panel, and
     * malformed JSON is logged while epgListings keeps its previous value.
     */
    public static void parseEpgResponse(LiveTVActivity activity, String json) {
        if (json != null) {
            try {
                if (!json.isEmpty()) {
                    activity.epgListings = new JSONObject(json).optJSONArray("epg_listings");
                    activity.updateEpg();
                }
            } catch (Exception ex) {
                Log.e("LiveTV", "EPG parse error", ex);
            }
        }
    }

    /**
     * Each cycle scales the bar from 5% to full height and back in 900 ms and restarts forever;
     * the start delay applies only before the first cycle, so the offset between bars persists
     * across repeats.
     */
    public static ObjectAnimator createPulseAnimator(View bar, long delay) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(bar, "scaleY", 0.05f, 1.0f, 0.05f);
        anim.setDuration(900);
        anim.setStartDelay(delay);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        return anim;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so long playback does not
        // let the screen time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            hideSystemUi();
            setContentView(R.layout.activity_livetv);
            parentalPrefs = getSharedPreferences("ParentalPrefs", MODE_PRIVATE);
            playerSettings = getSharedPreferences("PlayerSettings", MODE_PRIVATE);
            categoryFilter = getIntent().getStringExtra("category_filter");
            catchUpMode = getIntent().getBooleanExtra("is_catchup_mode", false);
            bindViews();
            bindSideFocus();
            readIntentExtras();
            handler = new Handler(Looper.getMainLooper());
            handler.post(new DelayedRunnable(0, this));
            loadInitialData();
            bindSearchControls();
            bindSideButtons();
            // Touches on the player go through LiveTVTouchListener together with this detector,
            // which is built around a GestureListener for this activity.
            GestureDetector gestureDetector = new GestureDetector(this, new GestureListener(this, 0));
            playerView.setOnTouchListener(new LiveTVTouchListener(this, gestureDetector));
            bindPlayerControls();
            // Notification permission exists only from API 33, so older devices skip the request
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && PermissionHelper.checkNotificationPermission(this) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestNotificationPermission(this, new String[] { android.Manifest.permission.POST_NOTIFICATIONS });
            }
        } catch (Exception ex) {
            Log.e("LiveTVActivity", "onCreate crash", ex);
            finish();
        }
    }

    /**
     * Besides looking up views, this builds the ExoPlayer and its load control, attaches adapters
     * and listeners to the three list views and the swipe pager, and adds a full-screen loader
     * overlay on top of the content; it reads categoryFilter, catchUpMode and playerSettings, so
     * those must be set first.
     */
    public final void bindViews() {
        categoriesListView = findViewById(R.id.categoriesRecyclerView);
        channelsListView = findViewById(R.id.channelsRecyclerView);
        playlistNameText = findViewById(R.id.playlistNameText);
        expiryText = findViewById(R.id.expiryText);
        timeText = findViewById(R.id.timeText);
        categoriesHeaderText = findViewById(R.id.tvCategoriesHeader);
        channelsHeaderText = findViewById(R.id.tvChannelsHeader);
        channelsLoadingText = findViewById(R.id.channelsLoadingText);
        trialText = findViewById(R.id.trialText);
        playerView = findViewById(R.id.playerView);
        topBarView = findViewById(R.id.topBar);
        sideBarLayout = findViewById(R.id.sideBarLayout);
        categoriesLayout = findViewById(R.id.categoriesLayout);
        channelsLayout = findViewById(R.id.channelsLayout);
        playerContainer = findViewById(R.id.playerContainer);
        epgLayout = findViewById(R.id.epgLayout);
        epgLoaderView = findViewById(R.id.epgLoaderView);
        headerInfoLayout = findViewById(R.id.headerInfoLayout);
        logoLayout = findViewById(R.id.logoLayout);
        trialLayout = findViewById(R.id.trialLayout);
        epgCurrentTitleText = findViewById(R.id.epgCurrentTitle);
        epgNextTitleText = findViewById(R.id.epgNextTitle);
        epgStartTimeText = findViewById(R.id.epgStartTime);
        epgEndTimeText = findViewById(R.id.epgEndTime);
        epgProgressBar = findViewById(R.id.epgProgressBar);
        // Looked up inside the player view's own layout, so it can be null when that layout lacks
        // the id; later uses check for null.
        playerEpgProgressBar = playerView.findViewById(R.id.player_epg_progress);
        epgCurrentDescText = findViewById(R.id.epgCurrentDesc);
        upcomingProgramsContainer = findViewById(R.id.upcomingProgramsContainer);
        clickChannelMessage = findViewById(R.id.clickChannelMessage);
        customLoaderOverlay = findViewById(R.id.customLoaderOverlay);
        swipeChannelsOverlay = findViewById(R.id.swipeChannelsOverlay);
        swipeChannelsPager = findViewById(R.id.swipeChannelsViewPager);
        noFavoritesView = findViewById(R.id.noFavoritesView);
        searchOverlayLayout = findViewById(R.id.searchOverlayLayout);
        searchInput = findViewById(R.id.etSearchInput);
        voiceSearchButton = findViewById(R.id.btnVoiceSearch);
        keyboardContainer = findViewById(R.id.customKeyboardContainer);
        searchNoResultsView = findViewById(R.id.searchNoResultsView);
        searchMessageText = findViewById(R.id.tvSearchMessage);
        searchListView = findViewById(R.id.searchListView);
        closeSearchButton = findViewById(R.id.btnCloseSearchOverlay);
        brightnessContainer = findViewById(R.id.brightnessContainer);
        ProgressBar brightnessBar = findViewById(R.id.brightnessBar);
        volumeContainer = findViewById(R.id.volumeContainer);
        ProgressBar volumeBar = findViewById(R.id.volumeBar);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        seriesGridPanel = findViewById(R.id.seriesGridPanel);
        seriesGrid = findViewById(R.id.gvSeriesGrid);
        seriesGridHeader = findViewById(R.id.tvSeriesGridHeader);
        rightPanelLayout = findViewById(R.id.rightPanelLayout);
        if (playlistNameText != null) {
            String playlistName = getIntent().getStringExtra("playlist_name");
            // Picks Movies, Series, Catch Up or Channels in that priority; for example
            // playlist_name "Home" on live TV gives "Home - Channels", and a missing name gives
            // just "Channels".
            String typeLabel = "movies".equals(categoryFilter) ? "Movies" : ("series".equals(categoryFilter) ? "Series" : (catchUpMode ? "Catch Up" : "Channels"));
            String headerText = (playlistName != null && !playlistName.isEmpty()) ? (playlistName + " - " + typeLabel) : typeLabel;
            playlistNameText.setText(headerText);
            playlistNameText.setTextColor(Color.parseColor("#FF8C00"));
        }
        if (catchUpMode) {
            if (categoriesHeaderText != null) categoriesHeaderText.setText("CATCH UP CHANNELS");
            if (channelsHeaderText != null) channelsHeaderText.setText("CHANNELS");
        }
        // Worked values with the default 1000 ms: low RAM gives min max(min(2000,3000),1500) =
        // 2000 and max min(4000,5000) = 4000; otherwise min 3000 and max 6000. Playback starts
        // after bufferMs and resumes after a rebuffer at bufferMs + 500, and DefaultLoadControl
        // requires both to be at most min.
        int bufferMs = playerSettings.getInt("buffer_size", 1000);
        int minBufferMs;
        int maxBufferMs;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A missing ActivityManager counts as low RAM; otherwise the system low-RAM flag or total
        // memory under 3 GiB decides.
        boolean isLowRam = am == null || am.isLowRamDevice();
        if (!isLowRam) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            isLowRam = memInfo.totalMem < (3L * 1024 * 1024 * 1024);
        }
        if (isLowRam) {
            // On low-RAM devices the caps keep min at or below 3000 and max at or below 5000, but
            // min never drops under the rebuffer threshold (ExoPlayer refuses that), so the Large
            // buffer (3000) gets min 3500.
            minBufferMs = Math.max(Math.min(bufferMs + 1000, 3000), bufferMs + 500);
            maxBufferMs = Math.min(bufferMs + 3000, 5000);
        } else {
            minBufferMs = bufferMs + 2000;
            maxBufferMs = bufferMs + 5000;
        }
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferMs, bufferMs + 500);
        if (isLowRam) {
            // The byte target caps buffered media at 8 MiB on low-RAM devices whatever the time
            // limits allow.
            loadControlBuilder.setTargetBufferBytes(8 * 1024 * 1024);
        }
        DefaultLoadControl loadControl = loadControlBuilder.build();
        // All stream requests send this fixed User-Agent header, and redirects between http and
        // https are followed, which the default factory refuses.
        DefaultHttpDataSource.Factory httpDataFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
                .setAllowCrossProtocolRedirects(true);
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(httpDataFactory))
                .setLoadControl(loadControl)
                .build();
        playerView.setPlayer(player);
        // The saved mode is applied directly, and the loop finds its position so the aspect button
        // starts from the matching label.
        int defaultResizeMode = playerSettings.getInt("default_aspect_ratio", 0);
        playerView.setResizeMode(defaultResizeMode);
        for (int i = 0; i < aspectModes.length; i++) {
            if (aspectModes[i] == defaultResizeMode) {
                selectedAspectIndex = i;
                break;
            }
        }
        player.addListener(new PlayerEventListener(this));
        // The category adapter reads the categories list itself, so later changes only need
        // notifyDataSetChanged.
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        categoryAdapter.activity = this;
        categoryAdapter.categories = categories;
        categoriesListView.setAdapter(categoryAdapter);
        categoriesListView.setOnItemClickListener(new LiveTVItemClickListener(this, 0));
        // Channel list and search list use separate adapters over displayedChannels and
        // searchResults; refreshLists later casts both back to ChannelAdapter.
        channelsListView.setAdapter(new ChannelAdapter(this, displayedChannels));
        channelsListView.setOnItemSelectedListener(new ChannelSelectionListener(this));
        channelsListView.setOnItemClickListener(new LiveTVItemClickListener(this, 1));
        channelsListView.setOnItemLongClickListener(new LiveTVItemLongClickListener(this, 0));
        searchListView.setAdapter(new ChannelAdapter(this, searchResults));
        searchListView.setOnItemClickListener(new LiveTVItemClickListener(this, 2));
        searchListView.setOnItemLongClickListener(new LiveTVItemLongClickListener(this, 1));

        DelegatingCallback swipeCallback = new DelegatingCallback(this);
        SwipeChannelAdapter swipeAdapter = new SwipeChannelAdapter();
        swipeAdapter.activity = this;
        swipeAdapter.channels = this.displayedChannels;
        swipeAdapter.host = swipeCallback;
        this.swipeAdapter = swipeAdapter;
        swipeChannelsPager.setAdapter(swipeAdapter);
        // Keeps one page on each side of the current page built, so swiping to a neighbouring
        // channel shows it at once.
        swipeChannelsPager.setOffscreenPageLimit(1);
        swipeChannelsPager.setPageTransformer(new LiveTVPageTransformer());

        // Posting defers the task until the list has been attached and laid out.
        categoriesListView.post(new LiveTvRunnable(this, 2));

        // Built in code rather than in the layout: being clickable and focusable lets it take
        // touches and focus away from the views beneath while visible, and adding it last to
        // android.R.id.content makes it draw over everything. It starts hidden; setChannelsLoading
        // shows and hides it.
        FrameLayout loaderOverlay = new FrameLayout(this);
        loaderOverlay.setBackgroundColor(Color.parseColor("#E6050F1A"));
        loaderOverlay.setClickable(true);
        loaderOverlay.setFocusable(true);

        LinearLayout loaderCenterPanel = new LinearLayout(this);
        loaderCenterPanel.setOrientation(LinearLayout.VERTICAL);
        loaderCenterPanel.setGravity(Gravity.CENTER);

        View customLoaderView = LayoutInflater.from(this)
                .inflate(R.layout.layout_custom_loader, loaderCenterPanel, false);
        loaderCenterPanel.addView(customLoaderView);

        // Same priority as the header label: movies, then series, then catch-up, then live
        // channels.
        String loadingText = "movies".equals(categoryFilter) ? "Loading movies..."
                : "series".equals(categoryFilter) ? "Loading series..."
                : catchUpMode ? "Loading catch up..." : "Loading channels...";
        TextView loaderLabel = new TextView(this);
        loaderLabel.setText(loadingText);
        loaderLabel.setTextColor(0xCCFFFFFF);
        loaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loaderLabel.setTypeface(null, Typeface.BOLD);
        loaderLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts a 10 dp gap to pixels for the current display density.
        labelParams.topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        loaderCenterPanel.addView(loaderLabel, labelParams);

        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        loaderOverlay.addView(loaderCenterPanel, centerParams);

        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView(loaderOverlay,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        loaderOverlay.setVisibility(View.GONE);
        this.loaderOverlay = loaderOverlay;

        // Series mode replaces the channel list and right panel with the grid; setSearchVisible
        // and onKeyDown keep to this by not reshowing the channel list for series.
        if ("series".equals(categoryFilter)) {
            if (channelsLayout != null) channelsLayout.setVisibility(View.GONE);
            if (rightPanelLayout != null) rightPanelLayout.setVisibility(View.GONE);
            if (seriesGridPanel != null) seriesGridPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single FocusScaleListener instance handles focus for all seven side buttons, and each
     * lookup is null-checked so a missing button is skipped.
     */
    public final void bindSideFocus() {
        FocusScaleListener sideFocusListener = new FocusScaleListener(2);
        ImageView btnHome = findViewById(R.id.btnSideHome);
        ImageView btnSearch = findViewById(R.id.btnSideSearch);
        ImageView btnFav = findViewById(R.id.btnSideFavorite);
        ImageView btnPlaylist = findViewById(R.id.btnSidePlaylist);
        ImageView btnRefresh = findViewById(R.id.btnSideRefresh);
        ImageView btnSettings = findViewById(R.id.btnSideSettings);
        ImageView btnPower = findViewById(R.id.btnSidePower);
        if (btnHome != null) btnHome.setOnFocusChangeListener(sideFocusListener);
        // bindSearchControls runs later in onCreate and sets another click listener on this same
        // button, which replaces this one because a view keeps only one OnClickListener.
        if (btnSearch != null) { btnSearch.setOnClickListener(new LiveTvClickListener(this, 14)); }
        if (btnSearch != null) btnSearch.setOnFocusChangeListener(sideFocusListener);
        if (btnFav != null) btnFav.setOnFocusChangeListener(sideFocusListener);
        if (btnPlaylist != null) btnPlaylist.setOnFocusChangeListener(sideFocusListener);
        if (btnRefresh != null) btnRefresh.setOnFocusChangeListener(sideFocusListener);
        if (btnSettings != null) btnSettings.setOnFocusChangeListener(sideFocusListener);
        if (btnPower != null) btnPower.setOnFocusChangeListener(sideFocusListener);
    }

    /**
     * Reads the Xtream and M3U extras and renders the app expiry line; null, empty or Lifetime
     * (any case) shows Exp: Lifetime, a parseable date shows days left, and anything else is shown
     * as received in white.
     */
    public final void readIntentExtras() {
        xtreamUrl = getIntent().getStringExtra("xtream_url");
        xtreamUsername = getIntent().getStringExtra("xtream_username");
        xtreamPassword = getIntent().getStringExtra("xtream_password");
        m3uUrl = getIntent().getStringExtra("m3u_url");
        if (xtreamUrl != null && xtreamUrl.endsWith("/"))
            xtreamUrl = xtreamUrl.substring(0, xtreamUrl.length() - 1);
        String appExpiry = getIntent().getStringExtra("app_expiry");
        if (trialText != null) {
            if (appExpiry == null || appExpiry.isEmpty() || appExpiry.equalsIgnoreCase("Lifetime")) {
                trialText.setText("Exp: Lifetime");
                trialText.setTextColor(Color.parseColor("#FFCC00"));
            } else {
                Date expDate = null;
                // Formats are tried in order and the first successful parse wins; a string none of
                // them accepts falls through to the raw display.
                String[] inputFormats = { "dd/MM/yyyy", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" };
                for (String fmt : inputFormats) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
                        expDate = sdf.parse(appExpiry);
                        if (expDate != null) break;
                    } catch (Exception ignored) {}
                }
                if (expDate != null) {
                    long diffMillis = expDate.getTime() - new Date().getTime();
                    // Division truncates toward zero: 30 hours left gives 1 day, 20 hours left
                    // gives 0 (Today), and 20 hours past also gives 0, so Expired shows only once
                    // a full day has passed.
                    long daysDiff = diffMillis / (24L * 60 * 60 * 1000);
                    if (daysDiff < 0) { trialText.setText("Exp: Expired"); trialText.setTextColor(Color.RED); }
                    else if (daysDiff == 0) { trialText.setText("Exp: Today"); trialText.setTextColor(Color.parseColor("#FFCC00")); }
                    else { trialText.setText("Exp: " + daysDiff + " Days left"); trialText.setTextColor(Color.parseColor("#FFCC00")); }
                } else {
                    trialText.setText("Exp: " + appExpiry);
                    trialText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * With full Xtream credentials, loading waits for the authenticate callback. Otherwise
     * categories (then the full channel list) load right away.
     */
    public final void loadInitialData() {
        // The overlay goes up before either branch and stays until something calls
        // setChannelsLoading(false).
        setChannelsLoading(true);
        // Empty username or password still takes this path; only null values fall back to
        // loadCatchUpOrUrl.
        if (xtreamUrl != null && !xtreamUrl.isEmpty() && xtreamUsername != null && xtreamPassword != null) {
            ApiClient.authenticate(xtreamUrl, xtreamUsername, xtreamPassword, new CategoryCallback(this, 2));
        } else {
            loadCatchUpOrUrl();
        }
    }

    /**
     * Returns when loaderOverlay does not exist yet, which is the case before bindViews. Showing
     * cancels any running set first so repeated calls replace rather than layer animations, and
     * hiding cancels and drops the set.
     */
    public final void setChannelsLoading(boolean loading) {
        if (loaderOverlay == null) return;
        if (loading) {
            if (overlayAnimator != null) { overlayAnimator.cancel(); overlayAnimator = null; }
            loaderOverlay.setVisibility(View.VISIBLE);
            // The pivot sits 20 dp down each bar, worked out from density rather than measured
            // height, so it is usable before layout, unlike setLoaderVisible, which centres on the
            // measured height.
            float barHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            View b1 = loaderOverlay.findViewById(R.id.bar1);
            View b2 = loaderOverlay.findViewById(R.id.bar2);
            View b3 = loaderOverlay.findViewById(R.id.bar3);
            View b4 = loaderOverlay.findViewById(R.id.bar4);
            View b5 = loaderOverlay.findViewById(R.id.bar5);
            if (b1 == null) return;
            View[] bars = { b1, b2, b3, b4, b5 };
            for (View b : bars) { b.setPivotY(barHeightPx); b.setScaleY(0.05f); }
            ArrayList<Animator> anims = new ArrayList<>();
            long[] delays = { 0, 100, 200, 300, 400 };
            for (int i = 0; i < bars.length; i++) {
                ObjectAnimator a = ObjectAnimator.ofFloat(bars[i], "scaleY", 0.05f, 1.0f, 0.05f);
                a.setDuration(900); a.setStartDelay(delays[i]); a.setRepeatCount(ValueAnimator.INFINITE); a.setRepeatMode(ValueAnimator.RESTART);
                anims.add(a);
            }
            overlayAnimator = new AnimatorSet();
            overlayAnimator.playTogether(anims);
            overlayAnimator.start();
        } else {
            loaderOverlay.setVisibility(View.GONE);
            if (overlayAnimator != null) { overlayAnimator.cancel(); overlayAnimator = null; }
        }
    }

    /**
     * A play_catchup_url extra is played at once through a temporary channel, and category loading
     * still continues afterwards. With an Xtream URL a CategoryLoadTask gets a cache file name
     * such as cache_cats_live.json or cache_cats_movies.json; otherwise a non-null M3U URL is
     * fetched. With neither, nothing is loaded.
     */
    public final void loadCatchUpOrUrl() {
        String directUrl = getIntent().getStringExtra("play_catchup_url");
        if (directUrl != null && !directUrl.isEmpty()) {
            String channelName = getIntent().getStringExtra("channel_name");
            LiveTVChannel tempChannel = new LiveTVChannel(channelName != null ? channelName : "Catch-up", "CATCHUP", 0);
            tempChannel.streamUrl = directUrl;
            tempChannel.streamId = getIntent().getStringExtra("stream_id");
            if (channelName != null) tempChannel.name = channelName;
            // Passing the URL explicitly makes playChannel use it rather than the channel's own
            // streamUrl and keeps it from being taken for the catch-up sentinel.
            playChannel(tempChannel, directUrl);
        }
        if (xtreamUrl != null && !xtreamUrl.isEmpty()) {
            String cacheKey = "cache_cats_" + (categoryFilter == null ? "live" : categoryFilter);
            CategoryLoadTask task = new CategoryLoadTask(this, cacheKey + ".json", 0);
            executor.execute(task);
        } else if (m3uUrl != null) {
            setChannelsLoading(true);
            if (channelsLoadingText != null) channelsLoadingText.setVisibility(View.VISIBLE);
            String playlistUrl = m3uUrl;
            CategoryCallback callback = new CategoryCallback(this, 4);
            // An empty URL fails synchronously through the same callback that handles network
            // errors, so both cases share one error path.
            if (playlistUrl != null && !playlistUrl.isEmpty()) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(playlistUrl);
                requestBuilder.get();
                Request request = requestBuilder.build();
                OkHttpClient client = ApiClient.longTimeoutClient;
                // enqueue runs the request on OkHttp's own threads with the longer-timeout client,
                // so the playlist download never blocks the UI thread.
                client.newCall(request).enqueue(new ResponseCallback(3, callback));
            } else {
                callback.onError("URL empty");
            }
        }
    }

    /**
     * Uses a cache file such as cache_all_channels_live.json, separate from the per-category
     * stream files, and tells the task whether the filter is movies or series.
     */
    public final void loadAllChannels() {
        boolean isMovies = "movies".equals(categoryFilter);
        boolean isSeries = "series".equals(categoryFilter);
        String cacheKey = "cache_all_channels_" + (categoryFilter == null ? "live" : categoryFilter);
        ChannelListLoadTask task = new ChannelListLoadTask(this, cacheKey + ".json", isMovies, isSeries, 0);
        executor.execute(task);
    }

    /**
     * Expects searchInput and the side search button to exist; the keyboard is built before the
     * text watcher is attached.
     */
    public final void bindSearchControls() {
        findViewById(R.id.btnSideSearch).setOnClickListener(new LiveTvClickListener(this, 5));
        if (closeSearchButton != null) closeSearchButton.setOnClickListener(new LiveTvClickListener(this, 6));
        if (voiceSearchButton != null) voiceSearchButton.setOnClickListener(new LiveTvClickListener(this, 7));
        buildKeyboard();
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Removes existing rows first, so it can be called again, for example after uppercaseKeyboard
     * changes, without duplicating keys. Each key gets zero width and weight 1, so keys share a
     * row evenly: 13 per row in the first three rows and 11 in the last, making the last row's
     * keys wider. Listeners receive the key name from rows, not the symbol or case shown.
     */
    public final void buildKeyboard() {
        keyboardContainer.removeAllViews();
        String[][] rows = {
            { "1","2","3","4","5","6","7","8","9","0","SPACE","DEL","DONE" },
            { "a","b","c","d","e","f","g","h","i","j","k","l","m" },
            { "n","o","p","q","r","s","t","u","v","w","x","y","z" },
            { "SHIFT","'","\"",",", ".","=",":","+","-","_","CLR" }
        };
        for (String[] rowData : rows) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setGravity(Gravity.CENTER);
            for (String key : rowData) {
                TextView keyBtn = new TextView(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, dp(32), 1);
                p.setMargins(dp(1), dp(1), dp(1), dp(1));
                keyBtn.setLayoutParams(p);
                keyBtn.setBackgroundResource(R.drawable.glass_button_bg);
                keyBtn.setGravity(Gravity.CENTER);
                keyBtn.setTextColor(Color.WHITE);
                keyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                String displayText;
                if (key.equals("SPACE")) {
                    displayText = "\u2423";
                } else if (key.equals("DEL")) {
                    displayText = "\u232B";
                } else if (key.equals("DONE")) {
                    displayText = "\u2715";
                } else if (key.equals("SHIFT")) {
                    displayText = "\u21E7";
                } else if (key.equals("CLR")) {
                    displayText = "\uD83C\uDF10";
                } else {
                    displayText = uppercaseKeyboard ? key.toUpperCase() : key.toLowerCase();
                }
                keyBtn.setText(displayText);
                keyBtn.setOnClickListener(new SwitchClickListener(0, this, key));
                rowLayout.addView(keyBtn);
            }
            keyboardContainer.addView(rowLayout);
        }
    }

    /**
     * Truncates rather than rounds: at density 1.5, dp(32) gives 48 and dp(3) gives 4 (from 4.5).
     */
    public final int dp(int dp) { return (int) (dp * getResources().getDisplayMetrics().density); }

    /**
     * Returns null for a missing file, an expired one (deleted on the way) or any read error, so
     * callers treat all three as a cache miss; otherwise the whole content is read in 8 KB chunks.
     */
    public final String readCacheFile(String fileName) {
        BufferedReader reader = null;
        try {
            File file = new File(getCacheDir(), fileName);
            if (!file.exists()) {
                return null;
            }
            // Cached responses older than 30 minutes are discarded
            if (System.currentTimeMillis() - file.lastModified() > 1800000L) {
                file.delete();
                return null;
            }
            // file.length() counts bytes, so this only sizes the builder's starting capacity;
            // multi-byte characters make the final text shorter.
            StringBuilder builder = new StringBuilder((int) file.length());
            reader = new BufferedReader(new FileReader(file), 8192);
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } catch (Exception ex) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Empty or null queries show the prompt and hide the list. Matching is a case-insensitive
     * substring test on the name, so "news" matches "World News HD". allChannels is searched first
     * and displayedChannels only when that finds nothing, and locked or adult channels are left
     * out unless showLockedChannels is set.
     */
    public final void filterChannels(String query) {
        searchResults.clear();
        if (query == null || query.isEmpty()) {
            if (searchMessageText != null) searchMessageText.setText("Start typing to search");
            searchNoResultsView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            return;
        }
        String lowerQuery = query.toLowerCase();
        boolean showLocked = showLockedChannels;
        for (LiveTVChannel ch : allChannels) {
            if (ch.name != null && ch.name.toLowerCase().contains(lowerQuery)) {
                if (showLocked || !isAdultOrLocked(ch)) searchResults.add(ch);
            }
        }
        // The fallback covers the case where the full channel list has not been loaded yet, so
        // search still works over the current category.
        if (searchResults.isEmpty()) {
            for (LiveTVChannel ch : displayedChannels) {
                if (ch.name != null && ch.name.toLowerCase().contains(lowerQuery)) {
                    if (showLocked || !isAdultOrLocked(ch)) searchResults.add(ch);
                }
            }
        }
        if (searchResults.isEmpty()) {
            if (searchMessageText != null) searchMessageText.setText("No results found in current category");
            searchNoResultsView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        } else {
            searchNoResultsView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            if (searchListView.getAdapter() != null) ((ChannelAdapter) searchListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Unlike bindSideFocus these lookups are not null-checked; a missing button throws inside
     * onCreate's try, which then finishes the activity.
     */
    public final void bindSideButtons() {
        findViewById(R.id.btnSideRefresh).setOnClickListener(new LiveTvClickListener(this, 8));
        findViewById(R.id.btnSidePlaylist).setOnClickListener(new LiveTvClickListener(this, 9));
        findViewById(R.id.btnSideHome).setOnClickListener(new LiveTvClickListener(this, 10));
        findViewById(R.id.btnSidePower).setOnClickListener(new LiveTvClickListener(this, 11));
        findViewById(R.id.btnSideFavorite).setOnClickListener(new LiveTvClickListener(this, 12));
        findViewById(R.id.btnSideSettings).setOnClickListener(new LiveTvClickListener(this, 13));
    }

    /**
     * Walks the parent chain from view to the root, returning true when parent is view itself or
     * any ancestor; a null parent returns false, and view must not be null.
     */
    public static boolean isDescendantOf(View view, View parent) {
        if (parent == null) return false;
        View current = view;
        if (current == parent) return true;
        ViewParent p = current.getParent();
        while (p != null) {
            if (p == parent) return true;
            p = p.getParent();
        }
        return false;
    }

    /**
     * Notifies all three adapters and rewrites the headers with counts, for example "Home -
     * Channels (250)", "LIVE CATEGORIES (12)" and "FAVORITES (3)"; the playlist label gets a count
     * only when allChannels is not empty.
     */
    public final void refreshLists() {
        if (categoriesListView.getAdapter() != null) ((CategoryAdapter) categoriesListView.getAdapter()).notifyDataSetChanged();
        if (channelsListView.getAdapter() != null) ((ChannelAdapter) channelsListView.getAdapter()).notifyDataSetChanged();
        if (searchListView.getAdapter() != null) ((ChannelAdapter) searchListView.getAdapter()).notifyDataSetChanged();
        if (playlistNameText != null) {
            String playlistName = getIntent().getStringExtra("playlist_name");
            String typeLabel = "movies".equals(categoryFilter) ? "Movies" : ("series".equals(categoryFilter) ? "Series" : (catchUpMode ? "Catch Up" : "Channels"));
            if (playlistName != null && !playlistName.isEmpty()) typeLabel = playlistName + " - " + typeLabel;
            if (!allChannels.isEmpty()) {
                playlistNameText.setText(typeLabel + " (" + allChannels.size() + ")");
            } else {
                playlistNameText.setText(typeLabel);
            }
            playlistNameText.setTextColor(Color.parseColor("#FF8C00"));
        }
        if (categoriesHeaderText != null && categories != null) {
            String headerBase = "movies".equals(categoryFilter) ? "MOVIE CATEGORIES"
                    : ("series".equals(categoryFilter) ? "SERIES CATEGORIES"
                    : (catchUpMode ? "CATCH UP CHANNELS" : "LIVE CATEGORIES"));
            categoriesHeaderText.setText(headerBase + " (" + categories.size() + ")");
        }
        if (channelsHeaderText != null && displayedChannels != null) {
            if (favoritesMode) {
                channelsHeaderText.setText("FAVORITES (" + displayedChannels.size() + ")");
            } else {
                String base = "movies".equals(categoryFilter) ? "MOVIES" : ("series".equals(categoryFilter) ? "SERIES" : "CHANNELS");
                channelsHeaderText.setText(base + " (" + displayedChannels.size() + ")");
            }
        }
    }

    /**
     * An index past the end of the list is ignored. Series entries open SeriesDetailActivity with
     * the Xtream credentials; anything else clears isPlaying in all three lists, marks this
     * channel, refreshes the lists and pager, plays it and saves it as the last channel.
     */
    public final void onChannelClicked(int index, List list) {
        if (index >= list.size()) return;
        LiveTVChannel channel = (LiveTVChannel) list.get(index);
        if ("SERIES".equals(channel.tag)) {
            Intent intent = new Intent(this, SeriesDetailActivity.class);
            intent.putExtra("series_id", channel.streamId);
            intent.putExtra("series_name", channel.name);
            intent.putExtra("series_cover", channel.streamIcon);
            intent.putExtra("xtream_url", xtreamUrl);
            intent.putExtra("xtream_username", xtreamUsername);
            intent.putExtra("xtream_password", xtreamPassword);
            startActivity(intent);
        } else {
            Iterator it = allChannels.iterator();
            while (it.hasNext()) ((LiveTVChannel) it.next()).isPlaying = false;
            Iterator displayedIter = displayedChannels.iterator();
            while (displayedIter.hasNext()) ((LiveTVChannel) displayedIter.next()).isPlaying = false;
            Iterator resultsIter = searchResults.iterator();
            while (resultsIter.hasNext()) ((LiveTVChannel) resultsIter.next()).isPlaying = false;
            channel.isPlaying = true;
            currentChannel = channel;
            refreshLists();
            if (swipeAdapter != null) swipeAdapter.notifyDataSetChanged();
            // In catch-up mode the sentinel makes playChannel fill the EPG and stop playback
            // instead of starting the live stream.
            String queryUrl = catchUpMode ? "CATCHUP_INFO_ONLY" : null;
            playChannel(channel, queryUrl);
            // These keys are the last-channel record; loadCategoryChannels reads last_category_id
            // together with the auto_play_last_channel flag.
            playerSettings.edit()
                    .putString("last_channel_id", channel.streamId)
                    .putString("last_channel_name", channel.name)
                    .putString("last_channel_url", channel.streamUrl)
                    .putString("last_category_id", channel.categoryId)
                    .apply();
        }
    }

    /**
     * Sets up the info panel for the filter (movie panel, nothing for series, or EPG loader plus a
     * short-EPG request for live), then either stops for the catch-up sentinel or prepares the
     * player. The stream is streamUrl when given, otherwise the channel's own URL, and an empty
     * result leaves the player untouched.
     */
    public final void playChannel(LiveTVChannel channel, String streamUrl) {
        if (channel == null) return;
        isPlayerActive = true;
        playerView.setUseController(true);
        TextView playerChannelName = playerView.findViewById(R.id.playerChannelName);
        ImageView playerChannelLogo = playerView.findViewById(R.id.playerChannelLogo);
        if (playerChannelName != null) playerChannelName.setText(channel.name);
        if (playerChannelLogo != null) {
            Glide.with(this).load(channel.streamIcon).override(64, 64).placeholder(R.drawable.sidebar_icon_bg).error(R.drawable.sidebar_icon_bg).into(playerChannelLogo);
        }
        updateFavoriteIcon();
        if ("movies".equals(categoryFilter)) {
            ((View) epgLayout.getParent()).setVisibility(View.VISIBLE);
            View moviePanel = findViewById(R.id.moviePlayerPanel);
            View epgSec = findViewById(R.id.epgLayout);
            View loaderSec = findViewById(R.id.epgLoaderView);
            if (moviePanel != null) {
                if ("movies".equals(categoryFilter)) {
                    if (epgSec != null) epgSec.setVisibility(View.GONE);
                    if (loaderSec != null) loaderSec.setVisibility(View.GONE);
                    moviePanel.setVisibility(View.VISIBLE);
                    TextView tvMovieTitle = findViewById(R.id.tvMovieTitle);
                    TextView tvMovieTagline = findViewById(R.id.tvMovieTagline);
                    ImageView ivMoviePoster = findViewById(R.id.ivMoviePoster);
                    TextView tvMovieStatus = findViewById(R.id.tvMovieDownloadStatus);
                    if (tvMovieTitle != null) tvMovieTitle.setText(channel.name != null ? channel.name : "Movie");
                    if (tvMovieTagline != null) tvMovieTagline.setText("VOD MOVIE");
                    if (tvMovieStatus != null) { tvMovieStatus.setVisibility(View.GONE); tvMovieStatus.setText(""); }
                    if (ivMoviePoster != null) {
                        if (channel.streamIcon != null && !channel.streamIcon.isEmpty()) {
                            Glide.with(this).load(channel.streamIcon).placeholder(R.drawable.sidebar_icon_bg).error(R.drawable.sidebar_icon_bg).into(ivMoviePoster);
                        } else {
                            ivMoviePoster.setImageResource(R.drawable.sidebar_icon_bg);
                        }
                    }
                } else {
                    moviePanel.setVisibility(View.GONE);
                }
            }
        } else if ("series".equals(categoryFilter)) {
            ((View) epgLayout.getParent()).setVisibility(View.GONE);
        } else {
            View moviePanel = findViewById(R.id.moviePlayerPanel);
            if (moviePanel != null) moviePanel.setVisibility(View.GONE);
            ((View) epgLayout.getParent()).setVisibility(View.VISIBLE);
            if (epgLoaderView != null && epgLayout != null) {
                epgLoaderView.setVisibility(View.VISIBLE);
                epgLayout.setVisibility(View.GONE);
                // The EPG loader view is shown first; the runnable posted here fires five seconds
                // later whether or not the EPG request has answered.
                new Handler(Looper.getMainLooper()).postDelayed(new LiveTvRunnable(this, 5), 5000);
            }
            if (xtreamUrl != null) {
                ApiClient.fetchShortEpg(xtreamUrl, xtreamUsername, xtreamPassword, channel.streamId, new CategoryCallback(this, 1));
            }
        }
        // The sentinel stops playback and hides the player so only the EPG panel and a prompt to
        // pick a past programme remain; the player section below is skipped.
        if ("CATCHUP_INFO_ONLY".equals(streamUrl)) {
            if (player != null) player.stop();
            playerView.setVisibility(View.GONE);
            if (clickChannelMessage != null) {
                clickChannelMessage.setVisibility(View.VISIBLE);
                ((TextView) clickChannelMessage).setText("SELECT A PAST PROGRAM TO PLAY");
            }
            return;
        }
        if (clickChannelMessage != null) clickChannelMessage.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        TextView playerCurrentProgram = playerView.findViewById(R.id.playerCurrentProgram);
        ProgressBar playerEpgProgress = playerView.findViewById(R.id.player_epg_progress);
        View exoProgress = playerView.findViewById(R.id.exo_progress);
        // True for movies and series: EPG text and bar are hidden, the seek bar is shown and the
        // next and previous labels read +10s and -10s.
        boolean isVunity = "movies".equals(categoryFilter) || "series".equals(categoryFilter);
        if (isVunity) {
            if (playerCurrentProgram != null) playerCurrentProgram.setVisibility(View.GONE);
            if (playerEpgProgress != null) playerEpgProgress.setVisibility(View.GONE);
            if (exoProgress != null) exoProgress.setVisibility(View.VISIBLE);
            playerView.setShowNextButton(false);
            playerView.setShowPreviousButton(false);
        } else {
            if (playerCurrentProgram != null) playerCurrentProgram.setVisibility(View.VISIBLE);
            if (playerEpgProgress != null) playerEpgProgress.setVisibility(View.VISIBLE);
            if (exoProgress != null) exoProgress.setVisibility(View.GONE);
        }
        View btnExoPrev = playerView.findViewById(R.id.btnExoPrev);
        if (btnExoPrev != null) btnExoPrev.setVisibility(View.VISIBLE);
        View btnExoNext = playerView.findViewById(R.id.btnExoNext);
        if (btnExoNext != null) btnExoNext.setVisibility(View.VISIBLE);
        TextView tvExoNext = playerView.findViewById(R.id.tvExoNext);
        if (tvExoNext != null) tvExoNext.setText(isVunity ? "+10s" : "NEXT");
        TextView tvExoPrev = playerView.findViewById(R.id.tvExoPrev);
        if (tvExoPrev != null) tvExoPrev.setText(isVunity ? "-10s" : "PREV");
        // Turning off auto-show and hiding keeps the controls from covering a newly started
        // stream.
        playerView.setControllerAutoShow(false);
        playerView.hideController();
        String targetUrl = streamUrl != null ? streamUrl : channel.streamUrl;
        if (targetUrl != null && !targetUrl.isEmpty()) {
            if (player == null) return;
            // Stopping and clearing first drops the old stream before the new item is prepared,
            // and playWhenReady starts playback as soon as enough is buffered.
            player.stop();
            player.clearMediaItems();
            player.setMediaItem(MediaItem.fromUri(targetUrl));
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Wires the player's own buttons plus the movie download button; seek-back and seek-forward
     * are only visible for movies and series, while the next and previous buttons get
     * SeekClickListener with 0 and 1.
     */
    public final void bindPlayerControls() {
        View btnScreenSize = playerView.findViewById(R.id.btnScreenSize);
        if (btnScreenSize != null) btnScreenSize.setOnClickListener(new LiveTvClickListener(this, 0));
        View btnClosePlayer = playerView.findViewById(R.id.btnClosePlayer);
        if (btnClosePlayer != null) btnClosePlayer.setOnClickListener(new LiveTvClickListener(this, 1));
        View playerFav = playerView.findViewById(R.id.btnPlayerFavorite);
        if (playerFav != null) playerFav.setOnClickListener(new LiveTvClickListener(this, 2));
        View movieDownloadBtn = findViewById(R.id.btnMovieDownload);
        if (movieDownloadBtn != null) movieDownloadBtn.setOnClickListener(new LiveTvClickListener(this, 15));
        boolean isMovies = "movies".equals(categoryFilter);
        boolean isSeries = "series".equals(categoryFilter);
        boolean isVunity = isMovies || isSeries;
        View btnSeekBack = playerView.findViewById(R.id.btnSeekBack);
        View btnSeekForward = playerView.findViewById(R.id.btnSeekForward);
        if (btnSeekBack != null) {
            btnSeekBack.setVisibility(isVunity ? View.VISIBLE : View.GONE);
            btnSeekBack.setOnClickListener(new LiveTvClickListener(this, 3));
        }
        if (btnSeekForward != null) {
            btnSeekForward.setVisibility(isVunity ? View.VISIBLE : View.GONE);
            btnSeekForward.setOnClickListener(new LiveTvClickListener(this, 4));
        }
        LinearLayout btnExoNext = (LinearLayout) playerView.findViewById(R.id.btnExoNext);
        TextView tvExoNext = (TextView) playerView.findViewById(R.id.tvExoNext);
        if (btnExoNext != null) btnExoNext.setOnClickListener(new SeekClickListener(this, 0));
        LinearLayout btnExoPrev = (LinearLayout) playerView.findViewById(R.id.btnExoPrev);
        TextView tvExoPrev = (TextView) playerView.findViewById(R.id.tvExoPrev);
        if (btnExoPrev != null) btnExoPrev.setOnClickListener(new SeekClickListener(this, 1));
        playerView.setUseController(true);
        playerView.setControllerVisibilityListener(new PlayerVisibilityListener(this));
    }

    /**
     * Red marks a favourite and white a non-favourite; with no current channel or no icon view
     * nothing changes.
     */
    public final void updateFavoriteIcon() {
        ImageView icon = (ImageView) playerView.findViewById(R.id.ivPlayerFavIcon);
        if (icon != null && currentChannel != null)
            icon.setColorFilter(currentChannel.isFavorite ? Color.RED : Color.WHITE);
    }

    /**
     * Flips the flag, stores it in the favorites preferences under the channel's streamId and
     * copies it to every list entry with the same streamId. A custom toast confirms the change,
     * with a plain toast if inflating fails. In favourites mode the list is rebuilt so an
     * unfavourited channel disappears straight away.
     */
    public final void toggleFavorite(LiveTVChannel channel) {
        channel.isFavorite = !channel.isFavorite;
        SharedPreferences prefs = getSharedPreferences("favorites", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(channel.streamId, channel.isFavorite);
        ed.apply();
        Iterator it = allChannels.iterator();
        while (it.hasNext()) { LiveTVChannel c = (LiveTVChannel) it.next(); if (c.streamId.equals(channel.streamId)) c.isFavorite = channel.isFavorite; }
        Iterator displayedIter = displayedChannels.iterator();
        while (displayedIter.hasNext()) { LiveTVChannel c = (LiveTVChannel) displayedIter.next(); if (c.streamId.equals(channel.streamId)) c.isFavorite = channel.isFavorite; }
        Iterator resultsIter = searchResults.iterator();
        while (resultsIter.hasNext()) { LiveTVChannel c = (LiveTVChannel) resultsIter.next(); if (c.streamId.equals(channel.streamId)) c.isFavorite = channel.isFavorite; }
        boolean isNowFav = channel.isFavorite;
        try {
            View toastLayout = getLayoutInflater().inflate(R.layout.layout_favorite_toast, null);
            ImageView icon = toastLayout.findViewById(R.id.ivFavoriteIcon);
            TextView status = toastLayout.findViewById(R.id.tvFavoriteStatus);
            TextView message = toastLayout.findViewById(R.id.tvFavoriteMessage);
            if (isNowFav) {
                if (icon != null) icon.setColorFilter(0xFFFF0000);
                if (status != null) status.setText("FAVORITE");
                if (message != null) message.setText("ADDED TO LIST");
            } else {
                if (icon != null) icon.setColorFilter(Color.WHITE);
                if (status != null) status.setText("REMOVED");
                if (message != null) message.setText("FROM FAVORITES");
            }
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastLayout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {
            Toast.makeText(this, isNowFav ? "Added to Favorites" : "Removed from Favorites", Toast.LENGTH_SHORT).show();
        }
        refreshLists();
        if (favoritesMode) showFavorites();
        updateFavoriteIcon();
    }

    /**
     * Rebuilds displayedChannels from allChannels, so favourites show only once the full list has
     * been loaded; all categories are deselected and the empty view appears when no favourites are
     * found.
     */
    public final void showFavorites() {
        favoritesMode = true;
        setSearchVisible(false);
        for (LiveTVCategory category : categories) {
            category.isSelected = false;
        }
        if (categoriesListView.getAdapter() != null) ((CategoryAdapter) categoriesListView.getAdapter()).notifyDataSetChanged();
        displayedChannels.clear();
        for (LiveTVChannel ch : allChannels) {
            if (ch.isFavorite) displayedChannels.add(ch);
        }
        if (channelsHeaderText != null) channelsHeaderText.setText("FAVORITES (" + displayedChannels.size() + ")");
        if (noFavoritesView != null) noFavoritesView.setVisibility(displayedChannels.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLists();
    }

    /**
     * Shows a dialog that cannot take focus or touches, so input keeps reaching the screen
     * beneath, and it dismisses itself after 2.5 s. Width is 60% of the screen capped at 560 dp:
     * 1920 px at density 2 gives 1152, capped to 1120. If anything throws, a plain toast with the
     * subtitle is shown.
     */
    public final void showParentalToast(String title, String subtitle, String category, int color) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_parental_warning_toast);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setDimAmount(0.4f);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            TextView tvTitle = dialog.findViewById(R.id.tvParentalToastHeader);
            TextView tvSubtitle = dialog.findViewById(R.id.tvParentalToastTitle);
            TextView tvMessage = dialog.findViewById(R.id.tvParentalToastSubtitle);
            ImageView ivIcon = dialog.findViewById(R.id.ivParentalToastIcon);
            if (tvTitle != null) { tvTitle.setText(title); tvTitle.setTextColor(color); }
            if (tvSubtitle != null) tvSubtitle.setText(subtitle);
            if (tvMessage != null) tvMessage.setText(category);
            if (ivIcon != null) ivIcon.setColorFilter(color);
            dialog.show();
            if (dialog.getWindow() != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int w = (int) (dm.widthPixels * 0.6f);
                int maxW = (int) (560 * dm.density);
                if (w > maxW) w = maxW;
                dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new DismissDialogTask(dialog, 0), 2500L);
        } catch (Exception ex) {
            Toast.makeText(this, subtitle, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first category with the channel's id decides: locked returns true, otherwise the search
     * stops there. Names containing adult, xxx, porn or 18+ in any case also count, so "Movies
     * 18+" is caught even in an unlocked category.
     */
    public final boolean isAdultOrLocked(LiveTVChannel ch) {
        if (ch == null) return false;
        if (ch.categoryId != null) {
            for (LiveTVCategory cat : categories) {
                if (cat.categoryId != null && cat.categoryId.equals(ch.categoryId)) {
                    if (cat.isLocked) return true;
                    break;
                }
            }
        }
        if (ch.name != null) {
            String nameLower = ch.name.toLowerCase();
            if (nameLower.contains("adult") || nameLower.contains("xxx") || nameLower.contains("porn") || nameLower.contains("18+")) return true;
        }
        return false;
    }

    /**
     * With no PIN saved, a warning is shown and onSuccess never runs. Otherwise the setup dialog
     * is reused as an unlock prompt, and its button listener gets the entered field, the saved
     * PIN, the dialog and onSuccess. Width is 72% of the screen capped at 620 dp.
     */
    public final void requireParentalPin(Runnable onSuccess) {
        String savedPin = parentalPrefs.getString("parental_pin", "");
        if (savedPin.isEmpty()) {
            showParentalToast("PARENTAL LOCK", "PIN Not Set", "Go to Settings \u2192 Parental Lock to set a PIN first", Color.parseColor("#FF8C00"));
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_parental_setup_landscape);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText etPin = dialog.findViewById(R.id.etParentalPin);
        TextView btnSave = dialog.findViewById(R.id.btnSavePin);
        TextView btnCancel = dialog.findViewById(R.id.btnCancelPin);
        TextView tvTitle = dialog.findViewById(R.id.tvParentalTitle);
        TextView tvSub = dialog.findViewById(R.id.tvParentalSubTitle);
        tvTitle.setText("PARENTAL LOCK");
        tvSub.setText("Enter PIN to access this category");
        etPin.setHint("PIN");
        btnSave.setText("UNLOCK");
        btnSave.setOnClickListener(new RatioSelectListener(this, etPin, savedPin, dialog, onSuccess, 0));
        btnCancel.setOnClickListener(new DismissDialogListener(dialog, 1));
        dialog.show();
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = (int) (dm.widthPixels * 0.72f);
            int maxW = (int) (620 * dm.density);
            if (w > maxW) w = maxW;
            if (dialog.getWindow() != null) dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception ignored) {}
    }

    /**
     * The settings are read here on the calling thread and passed in, so the parse task on the
     * executor does not touch SharedPreferences itself.
     */
    public final void loadCategoryChannels(String json) {
        boolean hideLocked = playerSettings.getBoolean("hide_locked_categories", false);
        boolean autoPlay = playerSettings.getBoolean("auto_play_last_channel", false);
        String lastCategory = playerSettings.getString("last_category_id", "");
        CategoryParseTask task = new CategoryParseTask(this, json, categoryFilter, hideLocked, autoPlay, lastCategory);
        executor.execute(task);
    }

    /**
     * A memory hit goes straight to loadStreamsFromNetwork, which only parses the given JSON;
     * catch-up mode always bypasses the memory cache. Otherwise a ChannelLoadTask gets a file such
     * as cache_streams_live_42.json for category 42.
     */
    public final void loadStreams(String categoryId) {
        String cached = lruCache.get(categoryId);
        if (cached != null && !catchUpMode) { loadStreamsFromNetwork(cached); return; }
        String cacheKey = "cache_streams_" + (categoryFilter == null ? "live" : categoryFilter);
        String fileName = cacheKey + "_" + categoryId + ".json";
        ChannelLoadTask task = new ChannelLoadTask(this, fileName, categoryId, 0);
        executor.execute(task);
    }

    /**
     * Fields are copied to locals and passed in, so the background parse uses the values current
     * at this call.
     */
    public final void loadStreamsFromNetwork(String json) {
        String filter = categoryFilter;
        boolean isCatchUp = catchUpMode;
        String currentXtreamUrl = xtreamUrl;
        String currentXtreamUsername = xtreamUsername;
        String currentXtreamPassword = xtreamPassword;
        ChannelParseTask task = new ChannelParseTask(this, json, isCatchUp, filter, currentXtreamUrl, currentXtreamUsername, currentXtreamPassword);
        executor.execute(task);
    }

    /**
     * index must be valid, since categories.get throws otherwise. The list is cleared and
     * refreshed at once so the old category's channels vanish; Xtream loads continue
     * asynchronously, while playlist channels come synchronously from channelCache and a category
     * missing from it leaves the list empty.
     */
    public final void selectCategory(int index) {
        favoritesMode = false;
        if (noFavoritesView != null) noFavoritesView.setVisibility(View.GONE);
        for (int i = 0; i < categories.size(); i++) categories.get(i).isSelected = (i == index);
        LiveTVCategory categoryItem = categories.get(index);
        selectedCategoryId = categoryItem.categoryId;
        displayedChannels.clear();
        refreshLists();
        if (xtreamUrl != null) loadStreams(selectedCategoryId);
        else if (channelCache.containsKey(selectedCategoryId)) displayedChannels.addAll((Collection) channelCache.get(selectedCategoryId));
        refreshLists();
        if (swipeAdapter != null) swipeAdapter.notifyDataSetChanged();
    }

    /**
     * Drops entries without a positive start and end or whose end is not after the start, sorts
     * the rest with SortComparator and picks the current programme; in catch-up mode with no
     * match, the last entry that has already started is used. The panel shows its title,
     * description and times, and the rows list past programmes in catch-up mode, upcoming ones
     * otherwise. Any exception aborts silently and can leave the panel partly updated.
     */
    public final void updateEpg() {
        try {
            if (epgListings == null || epgListings.length() == 0) {
                clearEpg();
                return;
            }
            long nowMillis = System.currentTimeMillis();
            List<ProgramInfo> allParsed = new ArrayList<>();
            List<ProgramInfo> futureList = new ArrayList<>();
            List<ProgramInfo> pastList = new ArrayList<>();

            for (int j = 0; j < epgListings.length(); j++) {
                JSONObject epg = epgListings.getJSONObject(j);
                long start = parseStartTime(epg);
                long end = parseEndTime(epg);
                if (start > 0 && end > 0 && end > start) {
                    ProgramInfo info = new ProgramInfo();
                    info.metadata = epg;
                    info.startTime = start;
                    info.endTime = end;
                    allParsed.add(info);
                }
            }
            if (allParsed.isEmpty()) {
                clearEpg();
                return;
            }
            allParsed.sort(new SortComparator(0));
            ProgramInfo currentProgram = null;
            // The first programme containing now wins and stops the loop. Example: with a
            // programme ending 09:58 and the next starting 10:00, at 09:59 neither contains now,
            // but the second passes the two-minute test below and is chosen.
            for (ProgramInfo info : allParsed) {
                long s = info.startTime;
                long e = info.endTime;
                if (nowMillis >= s && nowMillis < e) {
                    currentProgram = info;
                    break;
                }
                // Programs starting within two minutes still count as current (an ended one would
                // make updateProgress refresh this again at once)
                if (nowMillis >= s - 120000L && nowMillis < e) {
                    currentProgram = info;
                }
            }
            // Programmes starting exactly now count as past, so in catch-up mode the current
            // programme can appear among the playable rows.
            for (ProgramInfo info : allParsed) {
                if (info.startTime > nowMillis) futureList.add(info);
                else pastList.add(info);
            }
            if (currentProgram == null && catchUpMode && !pastList.isEmpty())
                currentProgram = pastList.get(pastList.size() - 1);
            if (currentProgram == null) {
                clearEpg();
                return;
            }
            long endTime = currentProgram.endTime;
            long startTime = currentProgram.startTime;
            JSONObject epgOriginal = currentProgram.metadata;
            TextView topPanelTitle = playerView.findViewById(R.id.playerCurrentProgram);
            TextView exoPosition = playerView.findViewById(R.id.exo_position);
            TextView exoDuration = playerView.findViewById(R.id.exo_duration);
            String title = decodeBase64IfValid(epgOriginal.optString("title", "Live"));
            epgCurrentTitleText.setText(title);
            if (topPanelTitle != null) topPanelTitle.setText(title);
            epgCurrentDescText.setText(decodeBase64IfValid(epgOriginal.optString("description", "")));
            // Stored as text so updateProgress can re-derive the bounds on later calls without
            // keeping the parsed entry.
            currentProgramStart = startTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(startTime)) : "";
            currentProgramEnd = endTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(endTime)) : "";
            String startLabel = formatTime(startTime);
            String endLabel = formatTime(endTime);
            epgStartTimeText.setText(startLabel);
            epgEndTimeText.setText(endLabel);
            if (exoPosition != null) exoPosition.setText(startLabel);
            if (exoDuration != null) exoDuration.setText(endLabel);
            updateProgress();

            if (upcomingProgramsContainer != null) {
                upcomingProgramsContainer.removeAllViews();
                if (catchUpMode) {
                    epgNextTitleText.setText("PAST PROGRAMS (CATCH-UP)");
                    // Walks pastList backwards, so catch-up rows appear in the reverse of the
                    // sorted order.
                    for (int k = pastList.size() - 1; k >= 0; k--) {
                        addProgramRow(pastList.get(k).metadata, true);
                    }
                } else {
                    epgNextTitleText.setText("UPCOMING PROGRAMS");
                    for (ProgramInfo info : futureList) {
                        addProgramRow(info.metadata, false);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Zero or negative values, the marker for an unknown time, give "--:--"; otherwise hours and
     * minutes in the device time zone.
     */
    public static String formatTime(long millis) {
        if (millis <= 0) return "--:--";
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Catch-up rows get a PLAY button whose listener receives the raw start string, both parsed
     * times and the title. Upcoming rows get a reminder button keyed by streamId, an underscore
     * and the start millis in the reminders preferences, for example 77_S for stream 77 starting
     * at S; a stored key shows ADDED in orange. Any failure skips the row.
     */
    public final void addProgramRow(JSONObject epg, boolean isPlayable) {
        try {
            String rawTitle = epg.optString("title", "Program");
            String title = decodeBase64IfValid(rawTitle);
            String rawStart = epg.optString("start");
            long startTime = parseStartTime(epg);
            long stopTime = parseEndTime(epg);
            String startFormatted = formatTime(startTime);
            String stopFormatted = formatTime(stopTime);

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setBackgroundResource(R.drawable.glass_button_bg);
            rowLayout.setPadding(dp(10), dp(8), dp(10), dp(8));
            LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpRow.setMargins(0, dp(2), 0, dp(2));
            rowLayout.setLayoutParams(lpRow);

            TextView tvProgram = new TextView(this);
            tvProgram.setText(startFormatted + " - " + stopFormatted + "   " + title);
            tvProgram.setTextColor(0xFFEAEAEA);
            tvProgram.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvProgram.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            rowLayout.addView(tvProgram);

            LinearLayout actionBtn = new LinearLayout(this);
            actionBtn.setOrientation(LinearLayout.HORIZONTAL);
            actionBtn.setGravity(Gravity.CENTER);
            actionBtn.setFocusable(true);
            actionBtn.setClickable(true);
            actionBtn.setBackgroundResource(R.drawable.glass_button_bg);
            actionBtn.setPadding(dp(8), dp(6), dp(8), dp(6));

            ImageView icon = new ImageView(this);
            icon.setColorFilter(Color.WHITE);
            LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(dp(16), dp(16));
            icon.setLayoutParams(lpIcon);

            TextView label = new TextView(this);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setPadding(dp(4), 0, 0, 0);

            if (isPlayable) {
                icon.setImageResource(android.R.drawable.ic_media_play);
                label.setText("PLAY");
                actionBtn.setOnClickListener(new CatchUpClickListener(this, rawStart, stopTime, startTime, title));
            } else {
                icon.setImageResource(android.R.drawable.ic_lock_idle_alarm);
                SharedPreferences remPrefs = getSharedPreferences("reminders", MODE_PRIVATE);
                // With no current channel the key begins with the underscore alone, so such
                // reminders are not tied to a stream.
                String semKey = (currentChannel != null ? currentChannel.streamId : "") + "_" + startTime;
                if (remPrefs.contains(semKey)) {
                    label.setText("ADDED");
                    actionBtn.setBackgroundColor(Color.parseColor("#44FF8C00"));
                    icon.setColorFilter(Color.parseColor("#FF8C00"));
                    label.setTextColor(Color.parseColor("#FF8C00"));
                } else {
                    label.setText("REMIND ME");
                    actionBtn.setBackgroundResource(R.drawable.glass_button_bg);
                    icon.setColorFilter(Color.WHITE);
                    label.setTextColor(Color.WHITE);
                }
                actionBtn.setOnClickListener(new ReminderToggleListener(this, remPrefs, semKey, title, startTime, label, actionBtn, icon, stopTime, rawStart));
            }

            actionBtn.addView(icon);
            actionBtn.addView(label);
            LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpBtn.setMargins(dp(8), 0, 0, 0);
            actionBtn.setLayoutParams(lpBtn);
            rowLayout.addView(actionBtn);
            upcomingProgramsContainer.addView(rowLayout);
        } catch (Exception ignored) {}
    }

    /**
     * Tries start_timestamp, then start, then start_time; the first that parses to a non-zero
     * value wins and 0 means no usable start.
     */
    public static long parseStartTime(JSONObject epg) {
        long start = parseTimestamp(epg.optString("start_timestamp"));
        if (start == 0L) start = parseTimestamp(epg.optString("start"));
        if (start == 0L) start = parseTimestamp(epg.optString("start_time"));
        return start;
    }

    /**
     * Same fallback idea over five keys, end_timestamp first and end_time last.
     */
    public static long parseEndTime(JSONObject epg) {
        long stop = parseTimestamp(epg.optString("end_timestamp"));
        if (stop == 0L) stop = parseTimestamp(epg.optString("stop_timestamp"));
        if (stop == 0L) stop = parseTimestamp(epg.optString("end"));
        if (stop == 0L) stop = parseTimestamp(epg.optString("stop"));
        if (stop == 0L) stop = parseTimestamp(epg.optString("end_time"));
        return stop;
    }

    /**
     * Returns epoch millis or 0. Pure digits below 1e11 are read as seconds (1700000000 →
     * 1700000000000). Non-positive numbers give 0. Text is tried against the date formats in the
     * device locale, those with an offset first (a format parses a prefix and ignores the rest);
     * text without one is read in the device zone.
     */
    public static long parseTimestamp(String str) {
        if (str == null) return 0L;
        str = str.trim();
        if (str.isEmpty()) return 0L;
        try {
            // A value too large for a long throws inside this try and falls through to the date
            // formats, which reject digits, so 0 comes back.
            if (str.matches("^-?\\d+$")) {
                long v = Long.parseLong(str);
                if (v <= 0) return 0L;
                // Values below 1e11 are treated as seconds
                return v < 100000000000L ? v * 1000L : v;
            }
        } catch (Exception ignored) {}
        String[] formats = { "yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss" };
        for (String fmt : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them into the next year.
                sdf.setLenient(false);
                Date d = sdf.parse(str);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {}
        }
        return 0L;
    }

    /**
     * Resets the panel to placeholders and empties the stored bounds so updateProgress zeroes both
     * bars. Position and duration labels are reset only for live content, because for movies and
     * series they show real playback time.
     */
    public final void clearEpg() {
        currentProgramStart = "";
        currentProgramEnd = "";
        epgCurrentTitleText.setText("Live Program");
        epgStartTimeText.setText("Live");
        epgEndTimeText.setText("--:--");
        epgCurrentDescText.setText("No EPG available.");
        epgProgressBar.setProgress(0);
        if (playerEpgProgressBar != null) playerEpgProgressBar.setProgress(0);
        TextView playerCurrentProgram = playerView.findViewById(R.id.playerCurrentProgram);
        if (playerCurrentProgram != null) playerCurrentProgram.setText("Live Program");
        if (!"movies".equals(categoryFilter) && !"series".equals(categoryFilter)) {
            TextView pos = playerView.findViewById(R.id.exo_position);
            TextView dur = playerView.findViewById(R.id.exo_duration);
            if (pos != null) pos.setText("Live");
            if (dur != null) dur.setText("--:--");
        }
        if (upcomingProgramsContainer != null) upcomingProgramsContainer.removeAllViews();
    }

    /**
     * Zeroes the bars when no bounds are stored. Inside the programme the percentage is elapsed
     * over total: start 10:00, end 11:00 and now 10:15 give 900000 * 100 / 3600000 = 25. Before
     * the start, which happens in the two-minute early window, it shows 0. Any exception is
     * swallowed.
     */
    public final void updateProgress() {
        if (currentProgramStart == null || currentProgramStart.isEmpty() || currentProgramEnd == null || currentProgramEnd.isEmpty()) {
            if (epgProgressBar != null) epgProgressBar.setProgress(0);
            if (playerEpgProgressBar != null) playerEpgProgressBar.setProgress(0);
            return;
        }
        try {
            long startTime = parseTimestamp(currentProgramStart);
            long endTime = parseTimestamp(currentProgramEnd);
            if (startTime == 0 || endTime == 0) return;
            long nowMillis = System.currentTimeMillis();
            // Catch-up may show a programme that has already ended; refreshing it would only
            // choose it again.
            if (nowMillis >= endTime) {
                if (!catchUpMode) runOnUiThread(new LiveTvRunnable(this, 0));
                return;
            }
            if (nowMillis >= startTime && nowMillis < endTime) {
                long total = endTime - startTime;
                long current = nowMillis - startTime;
                int progress = (int) ((current * 100L) / total);
                // From API 24 the helper sets the progress animated; older versions jump straight
                // to the value.
                if (epgProgressBar != null) { epgProgressBar.setMax(100); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NotificationApiHelper.setProgressAnimated(epgProgressBar, progress); else epgProgressBar.setProgress(progress); }
                if (playerEpgProgressBar != null) { playerEpgProgressBar.setMax(100); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NotificationApiHelper.setProgressAnimated(playerEpgProgressBar, progress); else playerEpgProgressBar.setProgress(progress); }
            } else {
                if (epgProgressBar != null) epgProgressBar.setProgress(0);
                if (playerEpgProgressBar != null) playerEpgProgressBar.setProgress(0);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Flips the mode: fullscreen hides the top bar, side bar, lists and EPG, lets the right panel
     * fill the screen and removes the player's ratio; leaving restores them, closes the swipe
     * overlay and sets weight 5 plus the H,18:9 ratio. Controls are resized and re-shown only
     * while a stream is active, and a list task is posted 300 ms after leaving fullscreen.
     */
    public final void toggleFullscreen() {
        isFullscreen = !isFullscreen;
        ConstraintLayout container = (ConstraintLayout) playerContainer;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        if (isFullscreen) {
            topBarView.setVisibility(View.GONE);
            sideBarLayout.setVisibility(View.GONE);
            categoriesLayout.setVisibility(View.GONE);
            channelsLayout.setVisibility(View.GONE);
            ((View) epgLayout.getParent()).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            findViewById(R.id.rightPanelLayout).setLayoutParams(params);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the wrap height lets the 18:9 ratio set
            // the height when windowed.
            playerContainer.getLayoutParams().height = -1;
            constraintSet.setDimensionRatio(R.id.playerView, null);
        } else {
            topBarView.setVisibility(View.VISIBLE);
            sideBarLayout.setVisibility(View.VISIBLE);
            categoriesLayout.setVisibility(View.VISIBLE);
            channelsLayout.setVisibility(View.VISIBLE);
            ((View) findViewById(R.id.epgLayout).getParent()).setVisibility(View.VISIBLE);
            setSwipeOverlayVisible(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5.0f);
            params.setMargins(dp(3), 0, 0, 0);
            findViewById(R.id.rightPanelLayout).setLayoutParams(params);
            playerContainer.getLayoutParams().height = -2;
            constraintSet.setDimensionRatio(R.id.playerView, "H,18:9");
        }
        constraintSet.applyTo(container);
        playerContainer.requestLayout();
        if (isPlayerActive) {
            resizePlayerControls(isFullscreen);
            // Hiding and re-showing the controller makes it appear again at the new sizes.
            playerView.hideController();
            playerView.showController();
        }
        if (!isFullscreen && currentChannel != null) {
            if (channelsListView != null) {
                channelsListView.postDelayed(new LiveTvRunnable(this, 1), 300L);
            }
        }
    }

    /**
     * Sets larger controls for fullscreen and smaller ones for windowed mode. Labels are reset to
     * NEXT and PREV before the early return for a missing glass area; next and previous stay
     * hidden when windowed and for movies and series.
     */
    public final void resizePlayerControls(boolean fullscreen) {
        View glassArea = playerView.findViewById(R.id.glass_player_area);
        View logoFrame = playerView.findViewById(R.id.logo_frame);
        TextView channelName = (TextView) playerView.findViewById(R.id.playerChannelName);
        TextView currentProgram = (TextView) playerView.findViewById(R.id.playerCurrentProgram);
        View screenSizeButton = playerView.findViewById(R.id.btnScreenSize);
        View favoriteButton = playerView.findViewById(R.id.btnPlayerFavorite);
        View timeline = playerView.findViewById(R.id.timeline_container);
        TextView positionText = (TextView) playerView.findViewById(R.id.exo_position);
        TextView durationText = (TextView) playerView.findViewById(R.id.exo_duration);
        View nextButton = playerView.findViewById(R.id.btnExoNext);
        View prevButton = playerView.findViewById(R.id.btnExoPrev);
        TextView nextLabel = (TextView) playerView.findViewById(R.id.tvExoNext);
        TextView prevLabel = (TextView) playerView.findViewById(R.id.tvExoPrev);
        if (nextLabel != null) nextLabel.setText("NEXT");
        if (prevLabel != null) prevLabel.setText("PREV");
        boolean isVod = "movies".equals(categoryFilter) || "series".equals(categoryFilter);
        if (glassArea == null) return;
        if (fullscreen) {
            if (nextButton != null) nextButton.setVisibility(isVod ? View.GONE : View.VISIBLE);
            if (prevButton != null) prevButton.setVisibility(isVod ? View.GONE : View.VISIBLE);
            glassArea.setPadding(dp(10), dp(6), dp(10), dp(6));
            if (timeline != null) timeline.setVisibility(View.VISIBLE);
            if (logoFrame != null) {
                ViewGroup.LayoutParams lp = logoFrame.getLayoutParams();
                lp.width = dp(45);
                lp.height = dp(45);
                logoFrame.setLayoutParams(lp);
                logoFrame.setPadding(dp(6), dp(6), dp(6), dp(6));
            }
            if (channelName != null) channelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (currentProgram != null) currentProgram.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (positionText != null) positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            if (durationText != null) durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            if (screenSizeButton != null) {
                ViewGroup.LayoutParams lp = screenSizeButton.getLayoutParams();
                lp.height = dp(30);
                screenSizeButton.setLayoutParams(lp);
            }
            if (favoriteButton != null) {
                ViewGroup.LayoutParams lp = favoriteButton.getLayoutParams();
                lp.height = dp(30);
                favoriteButton.setLayoutParams(lp);
            }
        } else {
            if (nextButton != null) nextButton.setVisibility(View.GONE);
            if (prevButton != null) prevButton.setVisibility(View.GONE);
            glassArea.setPadding(dp(6), dp(6), dp(6), dp(6));
            if (timeline != null) timeline.setVisibility(View.VISIBLE);
            if (logoFrame != null) {
                ViewGroup.LayoutParams lp = logoFrame.getLayoutParams();
                lp.width = dp(32);
                lp.height = dp(32);
                logoFrame.setLayoutParams(lp);
                logoFrame.setPadding(dp(5), dp(5), dp(5), dp(5));
            }
            if (channelName != null) channelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            if (currentProgram != null) currentProgram.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            if (positionText != null) positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            if (durationText != null) durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            if (screenSizeButton != null) {
                ViewGroup.LayoutParams lp = screenSizeButton.getLayoutParams();
                lp.height = dp(22);
                screenSizeButton.setLayoutParams(lp);
            }
            if (favoriteButton != null) {
                ViewGroup.LayoutParams lp = favoriteButton.getLayoutParams();
                lp.height = dp(22);
                favoriteButton.setLayoutParams(lp);
            }
        }
    }

    /**
     * From API 28 the window may lay out into the display cutout; the fullscreen flag and a
     * combined system-UI flag value hide the status and navigation bars, and onWindowFocusChanged
     * reapplies this whenever focus returns.
     */
    public final void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PersonStyleHelper.enableDisplayCutoutLayout(getWindow().getAttributes());
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    /**
     * Back closes one layer at a time: fullscreen, then search, then the swipe overlay, then
     * returns from the channel list to categories when only the channel list is showing; only
     * after that does the activity handle it normally.
     */
    @Override
    public final void onBackPressed() {
        if (isFullscreen) { toggleFullscreen(); return; }
        if (searchOverlayLayout != null && searchOverlayLayout.getVisibility() == View.VISIBLE) { setSearchVisible(false); return; }
        if (swipeChannelsOverlay != null && swipeChannelsOverlay.getVisibility() == View.VISIBLE) { setSwipeOverlayVisible(false); return; }
        if (categoriesLayout != null && categoriesLayout.getVisibility() == View.GONE && channelsLayout != null && channelsLayout.getVisibility() == View.VISIBLE) {
            categoriesLayout.setVisibility(View.VISIBLE);
            channelsLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Showing refreshes the pager and jumps without animation to the first playing channel in
     * displayedChannels; with none playing the pager keeps its position.
     */
    public final void setSwipeOverlayVisible(boolean visible) {
        if (swipeChannelsOverlay == null) return;
        if (visible) {
            swipeChannelsOverlay.setVisibility(View.VISIBLE);
            if (swipeAdapter != null) swipeAdapter.notifyDataSetChanged();
            for (int j = 0; j < displayedChannels.size(); j++) {
                if (displayedChannels.get(j).isPlaying) {
                    if (swipeChannelsPager != null) swipeChannelsPager.setCurrentItem(j, false);
                    return;
                }
            }
        } else {
            swipeChannelsOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the search overlay against the lists, keeping the channel list hidden for series.
     * Opening clears and focuses the input, shows the prompt and loads all channels if none are
     * loaded yet; setText also notifies the text watcher. Closing hides the soft keyboard.
     */
    public final void setSearchVisible(boolean visible) {
        searchOverlayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        categoriesLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        channelsLayout.setVisibility(visible || "series".equals(categoryFilter) ? View.GONE : View.VISIBLE);
        if (visible) {
            searchInput.setText("");
            searchInput.requestFocus();
            filterChannels("");
            if (allChannels.isEmpty()) loadAllChannels();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Rejects a missing URL, asks for storage permission first below API 29 and resumes through
     * onRequestPermissionsResult, then queues a DownloadManager request into a subfolder of the
     * public Downloads folder. The title has path-unsafe characters replaced and is capped at 100
     * characters, so "Film: Part 2" becomes "Film_ Part 2".
     */
    public final void downloadMovie(LiveTVChannel movie) {
        if (movie == null || movie.streamUrl == null || movie.streamUrl.isEmpty()) {
            Toast.makeText(this, "Invalid movie URL", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int perm = PermissionHelper.checkStoragePermission(this);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                pendingDownloadChannel = movie;
                PermissionHelper.requestStoragePermission(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE });
                return;
            }
        }
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) { Toast.makeText(this, "Download service unavailable", Toast.LENGTH_SHORT).show(); return; }
            String rawUrl = movie.streamUrl;
            String rawName = movie.name != null ? movie.name : "movie";
            String cleanName = rawName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
            if (cleanName.length() > 100) cleanName = cleanName.substring(0, 100);
            String ext = "mp4";
            int dotIdx = rawUrl.lastIndexOf('.');
            int slashIdx = rawUrl.lastIndexOf('/');
            // The extension must come after the last slash and not be the first or last character:
            // ".../55.mkv?token=a" gives mkv, while ".../play/55" keeps mp4.
            if (dotIdx > slashIdx && dotIdx > 0 && dotIdx < rawUrl.length() - 1) {
                String candidate = rawUrl.substring(dotIdx + 1);
                int qIdx = candidate.indexOf('?');
                if (qIdx >= 0) candidate = candidate.substring(0, qIdx);
                // Query strings are stripped and anything longer than five characters is ignored,
                // so m3u8 is kept but a stray long suffix falls back to mp4.
                if (!candidate.isEmpty() && candidate.length() <= 5) ext = candidate;
            }
            String filename = cleanName + "." + ext;
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(rawUrl));
            req.setTitle(cleanName);
            req.setDescription("Downloading from Media Hub");
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setAllowedOverMetered(true);
            req.setAllowedOverRoaming(true);
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MediaHub/" + filename);
            // mkv maps to video/x-matroska and anything else to video/ plus the extension, such as
            // video/mp4.
            String mime = "video/" + (("mkv".equalsIgnoreCase(ext)) ? "x-matroska" : ext);
            req.setMimeType(mime);
            dm.enqueue(req);
            showDownloadToast(cleanName);
            TextView statusText = findViewById(R.id.tvMovieDownloadStatus);
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("\u2b07 Downloading to /Downloads/MediaHub/");
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Download failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            TextView statusText = findViewById(R.id.tvMovieDownloadStatus);
            if (statusText != null) { statusText.setVisibility(View.VISIBLE); statusText.setText("\u2715 Download failed"); }
        }
    }

    /**
     * Uses the custom layout with the title filled in, and falls back to a plain long toast if
     * inflating or showing it throws.
     */
    public final void showDownloadToast(String title) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View toastView = inflater.inflate(R.layout.layout_download_toast, null);
            TextView tvTitle = toastView.findViewById(R.id.tvDownloadToastTitle);
            if (tvTitle != null) tvTitle.setText(title);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {
            Toast.makeText(this, "Download started: " + title, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (results != null && !results.isEmpty()) {
                String spoken = results.get(0);
                searchInput.setText(spoken);
                searchInput.setSelection(spoken.length());
                filterChannels(spoken);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Clears both handlers' pending tasks, stops the card animator, releases the player and
        // shuts the executor down; shutdown lets running tasks finish rather than interrupting
        // them.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (cardLoaderAnimator != null) cardLoaderAnimator.cancel();
        if (player != null) {
            player.release();
            player = null;
        }
        executor.shutdown();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Custom D-pad moves apply only in windowed mode with search hidden; every other key goes
        // to the default handling.
        if (!isFullscreen && searchOverlayLayout != null && searchOverlayLayout.getVisibility() != View.VISIBLE) {
            View focused = getCurrentFocus();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focused != null && isDescendantOf(focused, channelsListView)) {
                categoriesListView.requestFocus();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focused != null && isDescendantOf(focused, categoriesListView)) {
                // Right from categories goes to the series grid when in series mode and channels
                // exist, otherwise to the channel list, and does nothing special when
                // displayedChannels is empty.
                if ("series".equals(categoryFilter) && seriesGrid != null && seriesGrid.getVisibility() == View.VISIBLE && displayedChannels.size() > 0) {
                    seriesGrid.requestFocus();
                    seriesGrid.post(new LiveTvRunnable(this, 3));
                    return true;
                }
                if (displayedChannels.size() > 0) {
                    channelsListView.requestFocus();
                    channelsListView.post(new LiveTvRunnable(this, 4));
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focused != null && seriesGrid != null && isDescendantOf(focused, seriesGrid)) {
                categoriesListView.requestFocus();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // From API 24 playback continues while in picture-in-picture; every other pause stops the
        // player.
        super.onPause();
        if (player != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode()) {
                    player.pause();
                }
            } else {
                player.pause();
            }
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Picture-in-picture shows only the player, without chrome, EPG or controller; on exit the
        // chrome is restored unless the user was already in fullscreen, and the controller is
        // enabled again either way.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            topBarView.setVisibility(View.GONE);
            sideBarLayout.setVisibility(View.GONE);
            categoriesLayout.setVisibility(View.GONE);
            channelsLayout.setVisibility(View.GONE);
            findViewById(R.id.rightPanelLayout).setPadding(0, 0, 0, 0);
            ((View) epgLayout.getParent()).setVisibility(View.GONE);
            playerView.setUseController(false);
        } else {
            if (!isFullscreen) {
                topBarView.setVisibility(View.VISIBLE);
                sideBarLayout.setVisibility(View.VISIBLE);
                categoriesLayout.setVisibility(View.VISIBLE);
                channelsLayout.setVisibility(View.VISIBLE);
                ((View) epgLayout.getParent()).setVisibility(View.VISIBLE);
            }
            playerView.setUseController(true);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1042 is the storage request from downloadMovie: a grant resumes the remembered
        // movie, and a denial or empty result drops it and explains why.
        if (requestCode == 1042) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LiveTVChannel channel = pendingDownloadChannel;
                if (channel != null) {
                    pendingDownloadChannel = null;
                    downloadMovie(channel);
                }
            } else {
                pendingDownloadChannel = null;
                Toast.makeText(this, "Storage permission required to download", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onResume() {
        // Cancels any card animation and hides card loaders on the grid cells that currently
        // exist; cells built later are not visited here.
        super.onResume();
        if (cardLoaderAnimator != null) { cardLoaderAnimator.cancel(); cardLoaderAnimator = null; }
        if (seriesGrid != null) {
            for (int i = 0; i < seriesGrid.getChildCount(); i++) {
                View child = seriesGrid.getChildAt(i);
                if (child != null) {
                    View cardLoader = child.findViewById(R.id.cardLoaderOverlay);
                    if (cardLoader != null) {
                        cardLoader.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public final void onStop() {
        // Pauses on stop unconditionally, including after onPause let playback continue for
        // picture-in-picture.
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        // At moderate pressure or worse the stream cache and Glide's memory cache are emptied;
        // from the background level up to moderate the stream cache keeps 3 entries, and lower
        // levels change nothing.
        super.onTrimMemory(level);
        LruCache<String, String> cache = lruCache;
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            cache.evictAll();
            Glide.get(this).clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.trimToSize(3);
        }
    }

    @Override
    public final void onUserLeaveHint() {
        // Enters picture-in-picture at 16:9 when the setting allows it (on by default), a stream
        // is active and set to play, the device runs API 26 or later and reports the feature;
        // failures are logged and the activity stays as it is.
        super.onUserLeaveHint();
        if (playerSettings.getBoolean("pip_mode_enabled", true) && isPlayerActive) {
            if (player != null && player.getPlayWhenReady() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                try {
                    Rational rational = new Rational(16, 9);
                    SystemApiHelper.doNothing();
                    SystemApiHelper.enterPipMode(this, SystemApiHelper.createPictureInPictureParamsBuilder().setAspectRatio(rational).build());
                } catch (Exception ex) {
                    Log.e("LiveTV", "PIP not supported on this device", ex);
                }
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the hidden system bars whenever the window regains focus, since dialogs,
        // toasts or other windows can bring them back.
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
