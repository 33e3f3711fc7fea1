/*
 * Applies the results of channel loads and server replies to screens, picking one of nine branches
 * by kind. Kinds 0 and 1 install a full list or a per-category channel list into a LiveTVActivity
 * and refresh its lists. Kinds 2 to 4 write a cache file through LiveTVActivity.writeCacheFile for
 * the activity held by a callback object. Kinds 5, 6 and 8 handle a promo-code reply for the main,
 * player or settings screen, and kind 7 shows a playlist's expiry. ChannelParseTask posts kind 1
 * with a channel list and a category type.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiClient;
import app.model.PlaylistEntry;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.MainActivity;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.SettingsActivity;
import com.syvaro.app.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

// Runs one of several UI or player callbacks, chosen by kind.
public final class DispatchRunnable implements Runnable {

    /**
     * A value outside 0 to 8 makes run do nothing.
     */
    public final int kind;
    /**
     * These slots are untyped so that one class can carry every branch's inputs. Each branch casts
     * them, so values that don't match the kind throw ClassCastException.
     */
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    public DispatchRunnable(Object target, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        Object arg1 = this.arg1;
        Object target = this.target;
        Object arg2 = this.arg2;
        // Each kind casts target, arg1 and arg2 to different types; 0 and 1 expect a
        // LiveTVActivity and a channel list, 5, 6 and 8 a holder plus a JSON string and dialog, and 7
        // a JSON string as target.
        switch (kind) {
            case 0: {
                LiveTVActivity activity = (LiveTVActivity) target;
                ArrayList channels = (ArrayList) arg1;
                // The full list is replaced rather than merged, so channels from an earlier load
                // never linger.
                activity.allChannels.clear();
                activity.allChannels.addAll(channels);
                boolean catchUpMode = activity.catchUpMode;
                ArrayList<LiveTVCategory> categories = activity.categories;
                // This map takes a categoryId to its stream count. Categories missing from the map
                // keep their previous total.
                HashMap totalsByCategory = (HashMap) arg2;
                if (catchUpMode) {
                    // In catch-up mode only categories present in the map survive. Example: with
                    // categories A, B and C and counts only for A and C, B is removed, A becomes
                    // selected and loadStreams runs for A. If no category survives, nothing is
                    // selected or loaded.
                    ArrayList filteredCategories = new ArrayList();
                    for (LiveTVCategory category : categories) {
                        if (totalsByCategory.containsKey(category.categoryId)) {
                            category.total = (Integer) totalsByCategory.get(category.categoryId);
                            filteredCategories.add(category);
                        }
                    }
                    categories.clear();
                    categories.addAll(filteredCategories);
                    if (!categories.isEmpty()) {
                        for (LiveTVCategory category : categories) {
                            category.isSelected = false;
                        }
                        // Every flag is cleared first, so exactly one category ends up selected.
                        categories.get(0).isSelected = true;
                        activity.selectedCategoryId = categories.get(0).categoryId;
                        activity.loadStreams(activity.selectedCategoryId);
                    }
                } else {
                    for (LiveTVCategory category : categories) {
                        if (totalsByCategory.containsKey(category.categoryId)) {
                            category.total = (Integer) totalsByCategory.get(category.categoryId);
                        }
                    }
                }
                activity.refreshLists();
                activity.setChannelsLoading(false);
                // Auto-play runs only when the preference is on, no player is active, no movies or
                // series filter is set and catch-up mode is off.
                if (activity.playerSettings.getBoolean("auto_play_last_channel", false)
                        && !activity.isPlayerActive
                        && activity.categoryFilter == null
                        && !activity.catchUpMode) {
                    String lastChannelId = activity.playerSettings.getString("last_channel_id", "");
                    if (!lastChannelId.isEmpty()) {
                        // The first channel whose streamId equals the saved id is opened by its
                        // index in allChannels. An empty saved id skips the search.
                        for (LiveTVChannel channel : activity.allChannels) {
                            if (channel.streamId.equals(lastChannelId)) {
                                activity.onChannelClicked(activity.allChannels.indexOf(channel), activity.allChannels);
                                break;
                            }
                        }
                    }
                }
                // An open search overlay is refiltered so its results reflect the new list.
                if (activity.searchOverlayLayout.getVisibility() == View.VISIBLE) {
                    activity.filterChannels(activity.searchInput.getText().toString());
                    return;
                }
                return;
            }
            case 1: {
                LiveTVActivity activity = (LiveTVActivity) target;
                ArrayList channels = (ArrayList) arg1;
                // Unlike kind 0, this replaces only the channels shown for the current category
                // and leaves allChannels untouched.
                activity.displayedChannels.clear();
                activity.displayedChannels.addAll(channels);
                if (activity.channelsLoadingText != null) {
                    activity.channelsLoadingText.setVisibility(View.GONE);
                }
                activity.refreshLists();
                if (activity.swipeAdapter != null) {
                    activity.swipeAdapter.notifyDataSetChanged();
                }
                if (activity.searchOverlayLayout.getVisibility() == View.VISIBLE) {
                    activity.filterChannels(activity.searchInput.getText().toString());
                }
                // For "series", the grid gets a fresh adapter, a LiveTVItemClickListener kind 3
                // for clicks and a focus-animation listener each time a list arrives. The header
                // shows the count, so 12 entries give "SERIES (12)".
                if ("series".equals((String) arg2) && activity.seriesGrid != null) {
                    TextView header = activity.seriesGridHeader;
                    if (header != null) {
                        header.setText("SERIES (" + channels.size() + ")");
                    }
                    SeriesListAdapter seriesAdapter = new SeriesListAdapter(activity);
                    activity.seriesGrid.setAdapter(seriesAdapter);
                    activity.seriesGrid.setOnItemClickListener(new LiveTVItemClickListener(activity, 3));
                    AdapterView seriesView = activity.seriesGrid;
                    ChannelSelectionListener selectionListener = new ChannelSelectionListener();
                    // The listener starts with no enlarged view, so the first selection has
                    // nothing to shrink.
                    selectionListener.focusedView = null;
                    seriesView.setOnItemSelectedListener(
                            selectionListener);
                    return;
                }
                return;
            }
            case 2: {
                CategoryCallback loadCallback = (CategoryCallback) target;
                // Example: an arg1 of "live" gives the file name cache_cats_live.json, and arg2
                // becomes its content.
                String cacheFileName = "cache_cats_" + ((String) arg1) + ".json";
                LiveTVActivity.writeCacheFile(loadCallback.activity, cacheFileName, (String) arg2);
                return;
            }
            case 3: {
                // Here arg1 is already the full file name, unlike kind 2, which builds the name
                // from a key.
                LiveTVActivity.writeCacheFile((LiveTVActivity) ((ChannelListCallback) target).activity, (String) arg1, (String) arg2);
                return;
            }
            case 4: {
                LiveTVActivity.writeCacheFile((LiveTVActivity) ((ResourceLoader) target).context, (String) arg1, (String) arg2);
                return;
            }
            case 5: {
                String responseJson = (String) arg1;
                Dialog promoDialog = (Dialog) arg2;
                MainActivity activity = (MainActivity) ((AppConfigFetcher) target).primary;
                try {
                    JSONObject response = new JSONObject(responseJson);
                    // success must be present and true. Otherwise the server's message, or
                    // "Invalid Promo Code", is shown and the dialog stays open.
                    if (response.has("success") && response.getBoolean("success")) {
                        Toast.makeText(activity, "Promo Code Redeemed! " + response.optString("message", ""), Toast.LENGTH_LONG).show();
                        promoDialog.dismiss();
                        // The main screen reloads its config by MAC address through
                        // JsonResponseHandler kind 1 rather than restarting.
                        ApiClient.fetchConfig(activity.macAddress, new JsonResponseHandler(activity, 1));
                        return;
                    }
                    Toast.makeText(activity, response.optString("message", "Invalid Promo Code"), Toast.LENGTH_LONG).show();
                    return;
                } catch (Exception e) {
                    // A reply that cannot be parsed is shown as raw text in the toast.
                    Toast.makeText(activity, "Response Error: " + responseJson, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 6: {
                String responseJson = (String) arg1;
                Dialog promoDialog = (Dialog) arg2;
                PlayerActivity activity = (PlayerActivity) ((AppConfigFetcher) target).primary;
                try {
                    JSONObject response = new JSONObject(responseJson);
                    if (response.has("success") && response.getBoolean("success")) {
                        // When new_expiry is present, it is saved as admin_app_expiry in the
                        // AppConfig preferences before the restart.
                        String newExpiry = response.optString("new_expiry", "");
                        Toast.makeText(activity, "Promo Code Redeemed! " + response.optString("message", ""), Toast.LENGTH_LONG).show();
                        if (!newExpiry.isEmpty()) {
                            activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("admin_app_expiry", newExpiry)
                                    .apply();
                        }
                        promoDialog.dismiss();
                        // The app starts again from the splash screen in a new task, with the
                        // activity stack cleared.
                        Intent restartIntent = new Intent(activity, SplashActivity.class);
                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(restartIntent);
                        activity.finish();
                        return;
                    }
                    Toast.makeText(activity, response.optString("message", "Invalid Promo Code"), Toast.LENGTH_LONG).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Response Error: " + responseJson, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 7: {
                // Kind 7 carries the reply in target, and the label and playlist in the argument
                // slots.
                String responseJson = (String) target;
                TextView expiryText = (TextView) arg1;
                PlaylistEntry playlist = (PlaylistEntry) arg2;
                try {
                    JSONObject response = new JSONObject(responseJson);
                    if (response.has("user_info")) {
                        JSONObject userInfo = response.getJSONObject("user_info");
                        // exp_date is preferred over expiry_date. The value is in seconds since
                        // the epoch, so it is multiplied by 1000 before it is passed to Date.
                        String expDate = userInfo.optString("exp_date", userInfo.optString("expiry_date", ""));
                        // An empty value, the literal "null", zero or a negative number all show
                        // "Unlimited". A non-numeric value throws, and the catch falls back to the
                        // stored playlist expiry.
                        if (!expDate.isEmpty() && !expDate.equals("null")) {
                            long expTime = Long.parseLong(expDate);
                            if (expTime > 0L) {
                                expiryText.setText("Exp: " + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(expTime * 1000L)));
                                return;
                            }
                        }
                        expiryText.setText("Exp: Unlimited");
                        return;
                    }
                    // A reply without user_info, like any parse failure, shows the expiry already
                    // stored on the playlist entry.
                    expiryText.setText("Exp: " + playlist.expiry);
                    return;
                } catch (Exception e) {
                    expiryText.setText("Exp: " + playlist.expiry);
                    return;
                }
            }
            // Kind 8 follows kind 6 step for step, but for SettingsActivity.
            case 8: {
                String responseJson = (String) arg1;
                Dialog promoDialog = (Dialog) arg2;
                SettingsActivity activity = (SettingsActivity) ((AppConfigFetcher) target).primary;
                try {
                    JSONObject response = new JSONObject(responseJson);
                    if (response.has("success") && response.getBoolean("success")) {
                        String newExpiry = response.optString("new_expiry", "");
                        Toast.makeText(activity, "Promo Code Redeemed! " + response.optString("message", ""), Toast.LENGTH_LONG).show();
                        if (!newExpiry.isEmpty()) {
                            activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("admin_app_expiry", newExpiry)
                                    .apply();
                        }
                        promoDialog.dismiss();
                        Intent restartIntent = new Intent(activity, SplashActivity.class);
                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(restartIntent);
                        activity.finish();
                        return;
                    }
                    Toast.makeText(activity, response.optString("message", "Invalid Promo Code"), Toast.LENGTH_LONG).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Response Error: " + responseJson, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }
}
