/*
 * Runs one of nineteen UI actions selected by code, casting target and payload to whatever types
 * that branch expects, so the code a caller passes fixes what both objects must be. Most branches
 * apply a server response string to a screen: EPG and account expiry on live TV, the M3U channel
 * catalog, playlist expiry on the player, the cached playlist list, and the splash maintenance or
 * update check. Code 5 parses the catalog on whichever thread runs it and then posts a new
 * instance with code 6, or a LiveTvUiTask on failure, through runOnUiThread. Parse exceptions in
 * the JSON branches are caught and ignored, leaving the screen as it was.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.MainActivity;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;
import com.syvaro.app.SplashActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A code outside 0 to 18 matches no case, so run returns without doing anything.
 */
public final class UiDispatchRunnable implements Runnable {
    public final int code;
    public final Object target;
    public final Object payload;

    public UiDispatchRunnable(int code, Object target, Object payload) {
        this.code = code;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;

        switch (this.code) {
            // Code 0 hides the EPG loader and shows the EPG layout before parsing; code 1 parses
            // the same kind of response without touching either view.
            case 0: {
                CategoryCallback channelLoadCallback = (CategoryCallback) target;
                LiveTVActivity activity = channelLoadCallback.activity;
                String repairedResponse = (String) payload;
                View loaderView = activity.epgLoaderView;
                if (loaderView != null) loaderView.setVisibility(View.GONE);
                View epgView = activity.epgLayout;
                if (epgView != null) epgView.setVisibility(View.VISIBLE);
                LiveTVActivity.parseEpgResponse(activity, repairedResponse);
                return;
            }
            case 1: {
                CategoryCallback channelLoadCallback2 = (CategoryCallback) target;
                LiveTVActivity activity = channelLoadCallback2.activity;
                String response = (String) payload;
                LiveTVActivity.parseEpgResponse(activity, response);
                return;
            }
            // Code 2 shows account expiry on the live TV screen, then calls loadCatchUpOrUrl
            // whatever happened while parsing, since that call sits after the try block.
            case 2: {
                CategoryCallback channelLoadCallback3 = (CategoryCallback) target;
                LiveTVActivity activity = channelLoadCallback3.activity;
                String response2 = (String) payload;
                try {
                    JSONObject jSONObject = new JSONObject(response2);
                    if (jSONObject.has("user_info")) {
                        JSONObject optJSONObject = jSONObject.getJSONObject("user_info");
                        // exp_date wins and expiry_date is read only when exp_date is absent; an
                        // empty value or the text "null" leaves the label unchanged.
                        String string = optJSONObject.optString("exp_date", optJSONObject.optString("expiry_date", ""));
                        if (!string.isEmpty() && !string.equals("null")) {
                            try {
                                // The value is seconds since the epoch: "1700000000" becomes a
                                // Date of 1700000000000 ms, shown as dd/MM/yyyy in the device
                                // locale, while 0 or a negative number shows Unlimited.
                                long parseLong = Long.parseLong(string);
                                if (parseLong > 0) {
                                    Date date = new Date(parseLong * 1000);
                                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                    TextView expiryText = activity.expiryText;
                                    if (expiryText != null) expiryText.setText("Exp: " + format.format(date));
                                } else {
                                    TextView expiryText = activity.expiryText;
                                    if (expiryText != null) expiryText.setText("Exp: Unlimited");
                                }
                            } catch (Exception ignored) {
                                // Non-numeric text such as "Lifetime" fails parseLong and is shown
                                // as it is, giving "Exp: Lifetime".
                                TextView expiryText = activity.expiryText;
                                if (expiryText != null) expiryText.setText("Exp: ".concat(string));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                activity.loadCatchUpOrUrl();
                return;
            }
            case 3: {
                CategoryCallback channelLoadCallback4 = (CategoryCallback) target;
                channelLoadCallback4.activity.loadCategoryChannels((String) payload);
                return;
            }
            // Code 4's target is a ResourceLoader whose context must be a LiveTVActivity.
            case 4: {
                ResourceLoader resourceLoader = (ResourceLoader) target;
                ((LiveTVActivity) resourceLoader.context).loadStreamsFromNetwork((String) payload);
                return;
            }
            // Code 5 does the M3U parsing itself, on whatever thread runs it, and hands the
            // catalog to the UI thread as code 6; any parse exception posts LiveTvUiTask mode 1
            // instead.
            case 5: {
                String response3 = (String) payload;
                CategoryCallback channelLoadCallback5 = (CategoryCallback) target;
                Activity activity = channelLoadCallback5.activity;
                try {
                    model.ChannelCatalog channelCatalog = model.M3uParser.parse(response3);
                    activity.runOnUiThread(new UiDispatchRunnable(6, channelLoadCallback5, (Object) channelCatalog));
                    return;
                } catch (Exception ignored) {
                    activity.runOnUiThread(new LiveTvUiTask(channelLoadCallback5, 1));
                    return;
                }
            }
            case 6: {
                CategoryCallback channelLoadCallback6 = (CategoryCallback) target;
                LiveTVActivity activity = channelLoadCallback6.activity;
                // Categories are rebuilt from scratch for each catalog.
                activity.categories.clear();
                boolean isHideLocked = activity.playerSettings.getBoolean("hide_locked_categories", false);
                model.ChannelCatalog catalog = (model.ChannelCatalog) payload;

                for (LiveTVCategory category : catalog.categories) {
                    String lowerCase = category.name.toLowerCase();
                    // A category counts as adult when its lowercased name contains adult, xxx,
                    // porn or 18+; with hide_locked_categories on, such a category is skipped
                    // whatever the filter.
                    boolean isAdult = lowerCase.contains("adult") || lowerCase.contains("xxx") || lowerCase.contains("porn") || lowerCase.contains("18+");
                    if (!isHideLocked || !isAdult) {
                        // The movies filter keeps names containing movie, cinema or film, and the
                        // series filter names containing series, season or tv show; any other
                        // filter keeps every category and marks it locked when adult. For example
                        // "Action Movies" passes the movies filter, while "Kids" is kept only by
                        // the unfiltered branch.
                        boolean isMovies = "movies".equals(activity.categoryFilter);
                        ArrayList<LiveTVCategory> arrayList = activity.categories;
                        if (isMovies) {
                            if (lowerCase.contains("movie") || lowerCase.contains("cinema") || lowerCase.contains("film")) {
                                arrayList.add(category);
                            }
                        } else if ("series".equals(activity.categoryFilter)) {
                            if (lowerCase.contains("series") || lowerCase.contains("season") || lowerCase.contains("tv show")) {
                                arrayList.add(category);
                            }
                        } else {
                            category.isLocked = isAdult;
                            arrayList.add(category);
                        }
                    }
                }

                // When a movies or series filter keeps nothing, every catalog category is added
                // back unfiltered, including ones skipped as adult and without setting isLocked.
                if (activity.categories.isEmpty() && ("movies".equals(activity.categoryFilter) || "series".equals(activity.categoryFilter))) {
                    activity.categories.addAll(catalog.categories);
                }

                // The catalog's channel map replaces the cache outright, and allChannels flattens
                // it, with each channel's favorite flag read from the favorites preferences keyed
                // by streamId, false when absent.
                activity.channelCache = catalog.channelMap;
                activity.allChannels.clear();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("favorites", Context.MODE_PRIVATE);

                for (List<LiveTVChannel> list : activity.channelCache.values()) {
                    for (LiveTVChannel liveTVChannel : list) {
                        liveTVChannel.isFavorite = sharedPreferences.getBoolean(liveTVChannel.streamId, false);
                        activity.allChannels.add(liveTVChannel);
                    }
                }

                // Restoring the last category needs auto_play_last_channel on and a stored
                // last_category_id; when no current category has that id, nothing is selected
                // here.
                if (activity.playerSettings.getBoolean("auto_play_last_channel", false) && !activity.categories.isEmpty()) {
                    String lastCategoryId = activity.playerSettings.getString("last_category_id", "");
                    if (!lastCategoryId.isEmpty()) {
                        for (int i = 0; i < activity.categories.size(); i++) {
                            if (activity.categories.get(i).categoryId.equals(lastCategoryId)) {
                                // All flags are cleared first so only the restored category stays
                                // selected.
                                Iterator<LiveTVCategory> it = activity.categories.iterator();
                                while (it.hasNext()) {
                                    it.next().isSelected = false;
                                }
                                activity.categories.get(i).isSelected = true;
                                activity.selectedCategoryId = lastCategoryId;
                                activity.displayedChannels.clear();
                                if (activity.channelCache.containsKey(activity.selectedCategoryId)) {
                                    activity.displayedChannels.addAll(activity.channelCache.get(activity.selectedCategoryId));
                                }
                                break;
                            }
                        }
                    }
                }

                // Falls back to the first category only when selectedCategoryId is still empty, so
                // a value already set on the activity before this runs is kept.
                if (activity.selectedCategoryId.isEmpty() && !activity.categories.isEmpty()) {
                    activity.categories.get(0).isSelected = true;
                    activity.selectedCategoryId = activity.categories.get(0).categoryId;
                    activity.displayedChannels.clear();
                    // A category id missing from the cache leaves displayedChannels empty.
                    if (activity.channelCache.containsKey(activity.selectedCategoryId)) {
                        activity.displayedChannels.addAll(activity.channelCache.get(activity.selectedCategoryId));
                    }
                }

                View view = activity.channelsLoadingText;
                if (view != null) view.setVisibility(View.GONE);

                activity.refreshLists();
                activity.setChannelsLoading(false);
                RecyclerView.Adapter<?> adapter = activity.swipeAdapter;
                if (adapter != null) adapter.notifyDataSetChanged();

                // On TV devices with a category list and at least one category, LiveTvUiTask mode
                // 2 is posted on that list 500 ms later.
                if (activity.getResources().getBoolean(R.bool.is_tv_device) && activity.categoriesListView != null && activity.categories.size() > 0) {
                    activity.categoriesListView.postDelayed(new LiveTvUiTask(channelLoadCallback6, 2), 500L);
                }
                return;
            }
            // Code 7 opens PlayerActivity for the chosen playlist JSON and finishes MainActivity;
            // an exception before startActivity is swallowed and the current screen stays.
            case 7: {
                JSONObject json = (JSONObject) payload;
                MainActivity activity = (MainActivity) target;

                try {
                    // m3u_url is used when present and not JSON null, otherwise xtream_url, which
                    // becomes empty when absent.
                    String serverUrl = json.has("m3u_url") && !json.isNull("m3u_url") ? json.getString("m3u_url") : json.optString("xtream_url");
                    String lastUrl = app.model.PlaylistCacheUtils.getLastConnectedUrl(activity);
                    // The VOD_Cache preferences are wiped only when a different URL was connected
                    // last; with no stored URL nothing is cleared.
                    if (lastUrl != null && !lastUrl.equals(serverUrl)) {
                        activity.getSharedPreferences("VOD_Cache", Context.MODE_PRIVATE).edit().clear().apply();
                    }

                    app.model.PlaylistCacheUtils.saveLastConnectedUrl(activity, serverUrl);
                    app.model.PlaylistCacheUtils.saveLastConnectedId(activity, json.optString("id", ""));

                    // Defaults fill gaps in the extras: id empty, name Main, status Active, expiry
                    // Lifetime and type xtream.
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("playlist_id", json.optString("id", ""));
                    intent.putExtra("playlist_name", json.optString("playlist_name", "Main"));
                    intent.putExtra("status", json.optString("status", "Active"));
                    intent.putExtra("expiry", json.optString("expiry_date", "Lifetime"));
                    intent.putExtra("playlist_type", json.optString("playlist_type", "xtream"));

                    // A missing username or password key is passed on as empty.
                    if (json.has("xtream_url")) {
                        intent.putExtra("xtream_url", json.getString("xtream_url"));
                        intent.putExtra("xtream_username", json.optString("xtream_username", ""));
                        intent.putExtra("xtream_password", json.optString("xtream_password", ""));
                    }

                    if (json.has("m3u_url")) {
                        intent.putExtra("m3u_url", json.getString("m3u_url"));
                    }

                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ignored) {
                }
                return;
            }
            case 8: {
                JsonResponseHandler jsonResponseHandler = (JsonResponseHandler) target;
                // Code 8's payload must be an Exception, and its message is shown in the toast.
                Toast.makeText(jsonResponseHandler.activity, "Parse error: " + ((Exception) payload).getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Codes 9, 12 and 16 show the same error toast, differing only in what primary must
            // be: MainActivity, PlayerActivity or SettingsActivity.
            case 9: {
                AppConfigFetcher appConfigFetcher = (AppConfigFetcher) target;
                Toast.makeText((MainActivity) appConfigFetcher.primary, "Error: " + ((String) payload), Toast.LENGTH_LONG).show();
                return;
            }
            // Code 10 repeats code 2's expiry parsing for PlayerActivity and also sets isLoaded
            // and the label color: a past expiry sets isLoaded true and turns the label red, a
            // future one sets false with #FFCC00, and 0 or below shows Unlimited with false.
            case 10: {
                String response4 = (String) payload;
                UiThreadStatusCallback uiThreadStatusCallback = (UiThreadStatusCallback) target;
                try {
                    JSONObject json = new JSONObject(response4);
                    if (json.has("user_info")) {
                        JSONObject userInfo = json.getJSONObject("user_info");
                        String expDate = userInfo.optString("exp_date", userInfo.optString("expiry_date", ""));
                        if (!expDate.isEmpty() && !expDate.equals("null")) {
                            try {
                                long expSeconds = Long.parseLong(expDate);
                                PlayerActivity playerActivity = uiThreadStatusCallback.activity;
                                if (expSeconds > 0) {
                                    Date date = new Date(expSeconds * 1000);
                                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                    TextView expiryLabel = playerActivity.expiryText;
                                    if (expiryLabel != null) expiryLabel.setText("Exp: " + format.format(date));
                                    // An expiry date in the past marks the playlist expired and
                                    // colors the label red.
                                    if (date.before(new Date())) {
                                        playerActivity.isLoaded = true;
                                        TextView expiredLabel = playerActivity.expiryText;
                                        if (expiredLabel != null) expiredLabel.setTextColor(Color.RED);
                                    } else {
                                        playerActivity.isLoaded = false;
                                        TextView activeLabel = playerActivity.expiryText;
                                        if (activeLabel != null) activeLabel.setTextColor(Color.parseColor("#FFCC00"));
                                    }
                                } else {
                                    TextView expiryLabel = playerActivity.expiryText;
                                    if (expiryLabel != null) expiryLabel.setText("Exp: Unlimited");
                                    playerActivity.isLoaded = false;
                                }
                            } catch (Exception ignored) {
                                // Unparseable text leaves isLoaded and the label color as they
                                // were.
                                TextView expiryLabel = uiThreadStatusCallback.activity.expiryText;
                                if (expiryLabel != null) expiryLabel.setText("Exp: ".concat(expDate));
                            }
                        }
                        // The status check runs after the date branch and overrides it: Expired or
                        // Disabled, in any letter case, forces isLoaded true and a red label even
                        // for a future date or an empty expiry.
                        String optString = userInfo.optString("status", "");
                        if (optString.equalsIgnoreCase("Expired") || optString.equalsIgnoreCase("Disabled")) {
                            uiThreadStatusCallback.activity.isLoaded = true;
                            TextView statusLabel = uiThreadStatusCallback.activity.expiryText;
                            if (statusLabel != null) statusLabel.setTextColor(Color.RED);
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            // Code 11 picks, from a success response's data array, the playlist whose expiry is
            // shown on the player.
            case 11: {
                String response5 = (String) payload;
                PlayerActivity playerActivity = ((UiThreadStatusCallback) target).activity;
                try {
                    JSONObject json = new JSONObject(response5);
                    if (json.has("success") && json.getBoolean("success")) {
                        JSONArray playlists = json.getJSONArray("data");
                        // The id comes from the intent extra, then from last_connected_id in
                        // PlaylistCache; with no id or no match the first entry is used, and an
                        // empty array changes nothing.
                        String playlistId = playerActivity.getIntent().getStringExtra("playlist_id");
                        if (playlistId == null) {
                            playlistId = playerActivity.getSharedPreferences("PlaylistCache", Context.MODE_PRIVATE).getString("last_connected_id", null);
                        }

                        JSONObject playlist = null;
                        for (int i = 0; i < playlists.length(); i++) {
                            JSONObject candidate = playlists.getJSONObject(i);
                            if (playlistId != null && playlistId.equals(candidate.optString("id", ""))) {
                                playlist = candidate;
                                break;
                            }
                        }

                        if (playlist == null && playlists.length() > 0) {
                            playlist = playlists.getJSONObject(0);
                        }

                        if (playlist != null) {
                            // The expiry, defaulting to Lifetime, is stored on the activity and
                            // that same value is passed to updateExpiryLabel.
                            playerActivity.updateExpiryLabel(playerActivity.expiry = playlist.optString("expiry_date", "Lifetime"));
                            return;
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 12: {
                AppConfigFetcher appConfigFetcher2 = (AppConfigFetcher) target;
                Toast.makeText((PlayerActivity) appConfigFetcher2.primary, "Error: " + ((String) payload), Toast.LENGTH_LONG).show();
                return;
            }
            // Code 13 rebuilds the cached playlists from the server's list.
            case 13: {
                String response6 = (String) payload;
                PlaylistManagerActivity playlistManagerActivity = (PlaylistManagerActivity) ((ResourceLoader) target).context;
                Dialog dialog = playlistManagerActivity.inactiveDialog;
                // The inactive dialog is dismissed before parsing, so it closes even when the
                // response fails to parse or reports no success.
                if (dialog != null && dialog.isShowing()) {
                    playlistManagerActivity.inactiveDialog.dismiss();
                }

                try {
                    JSONObject json = new JSONObject(response6);
                    if (json.has("success") && json.getBoolean("success")) {
                        JSONArray playlists = json.getJSONArray("data");
                        // Called before the entries are added back, then each non-empty entry is
                        // passed to PlaylistCacheUtils.savePlaylist.
                        app.model.PlaylistCacheUtils.clearPlaylists(playlistManagerActivity);
                        for (int i = 0; i < playlists.length(); i++) {
                            JSONObject item = playlists.getJSONObject(i);
                            app.model.PlaylistEntry playlistEntry = new app.model.PlaylistEntry();
                            playlistEntry.id = item.optString("id", "");

                            // A missing name becomes "Playlist" plus its 1-based position, so
                            // index 2 gives "Playlist 3"; the globe prefix is added only when
                            // absent, so a name already carrying it stays unchanged.
                            String name = item.optString("playlist_name", "Playlist " + (i + 1));
                            if (!name.startsWith("🌐 ")) {
                                name = "🌐 " + name;
                            }
                            playlistEntry.name = name;

                            // An m3u_url that is present, not null and non-empty makes an m3u
                            // entry; otherwise the entry is xtream, with URL and credentials
                            // defaulting to empty.
                            if (item.has("m3u_url") && !item.isNull("m3u_url") && !item.optString("m3u_url", "").isEmpty()) {
                                playlistEntry.url = item.optString("m3u_url", "");
                                playlistEntry.type = "m3u";
                            } else {
                                playlistEntry.url = item.optString("xtream_url", "");
                                playlistEntry.type = "xtream";
                                playlistEntry.username = item.optString("xtream_username", "");
                                playlistEntry.password = item.optString("xtream_password", "");
                            }

                            playlistEntry.status = item.optString("status", "Active");
                            playlistEntry.expiry = item.optString("expiry_date", "Lifetime");
                            // Only has_pin equal to 1 sets hasPin; 0, other numbers and a missing
                            // key leave it false.
                            playlistEntry.hasPin = item.optInt("has_pin", 0) == 1;

                            // Entries whose URL ends up empty are dropped rather than saved.
                            if (!playlistEntry.url.isEmpty()) {
                                app.model.PlaylistCacheUtils.savePlaylist(playlistManagerActivity, playlistEntry);
                            }
                        }
                        // The visible list is reloaded only after a success response.
                        playlistManagerActivity.loadPlaylists();
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            // Code 14's target is the error label and its payload the connect button, which is
            // re-enabled with its text restored.
            case 14: {
                TextView textView = (TextView) target;
                textView.setText("Connection error. Try again.");
                textView.setVisibility(View.VISIBLE);
                TextView textView2 = (TextView) payload;
                textView2.setEnabled(true);
                textView2.setText("VERIFY & CONNECT");
                return;
            }
            case 15: {
                ((TextView) target).setText("Exp: " + ((app.model.PlaylistEntry) payload).expiry);
                return;
            }
            case 16: {
                AppConfigFetcher appConfigFetcher3 = (AppConfigFetcher) target;
                Toast.makeText((SettingsActivity) appConfigFetcher3.primary, "Error: " + ((String) payload), Toast.LENGTH_LONG).show();
                return;
            }
            // Code 17 chooses the splash path from the config: maintenance equal to 1 shows the
            // maintenance dialog, otherwise a latest_version other than 1.0.0 with a non-empty
            // update_url shows the update dialog, forced when force_update is 1. For example
            // latest_version 1.0.1 with an update_url shows it, while a missing latest_version
            // counts as 1.0.0. Every other case, unparseable JSON included, continues with
            // fetchAppConfig.
            case 17: {
                String response7 = (String) payload;
                SplashActivity splashActivity = (SplashActivity) ((app.net.ResponseCallback) target).activity;
                try {
                    JSONObject config = new JSONObject(response7);
                    if (config.has("maintenance") && config.getInt("maintenance") == 1) {
                        SplashActivity.showMaintenanceDialog(splashActivity, config.optString("maintenance_msg", "Server is under maintenance."));
                    } else if (!"1.0.0".equals(config.optString("latest_version", "1.0.0")) && !config.optString("update_url", "").isEmpty()) {
                        SplashActivity.showUpdateDialog(splashActivity, config.optString("update_msg", "A new update is available!"), config.optString("update_url"), config.optInt("force_update", 0) == 1);
                    } else {
                        splashActivity.fetchAppConfig();
                    }
                } catch (Exception ignored) {
                    splashActivity.fetchAppConfig();
                }
                return;
            }
            // Code 18 shows a full-screen account dialog built from the status text: "Expired"
            // gives the title "ACCOUNT EXPIRED" and the message "Your account is currently
            // expired." followed by the renewal line.
            case 18: {
                String status = (String) payload;
                AppConfigFetcher fetcher = (AppConfigFetcher) target;
                SplashActivity activity = (SplashActivity) fetcher.primary;
                Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
                dialog.setContentView(R.layout.dialog_account_inactive);
                // With cancelable off, the back key and outside taps do not dismiss the dialog.
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
                }

                TextView title = dialog.findViewById(R.id.tvDialogTitle);
                if (title != null) title.setText("ACCOUNT " + status.toUpperCase());

                TextView message = dialog.findViewById(R.id.tvDialogMessage);
                if (message != null) message.setText("Your account is currently " + status.toLowerCase() + ".\nPlease renew or contact your provider.");

                TextView exitButton = dialog.findViewById(R.id.btnExitApp);
                exitButton.setText("EXIT APP");
                // The exit button's click goes to SwitchClickListener mode 6, which receives the
                // fetcher and this dialog.
                exitButton.setOnClickListener(new SwitchClickListener(6, fetcher, dialog));

                dialog.show();
                return;
            }
        }
    }
}
