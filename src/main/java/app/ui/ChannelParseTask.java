/*
 * Parses a JSON array of stream entries into LiveTVChannel objects and hands the finished list to
 * the activity through runOnUiThread. Each kept entry gets a badge, an icon, a favorite flag and,
 * except for series, a playable URL built from the server base, the credentials and the stream id.
 * On success the list goes to DispatchRunnable kind 1, which replaces the displayed channels. Any
 * exception is logged, and LiveTvRunnable kind 7 runs instead.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelParseTask implements Runnable {

    public final LiveTVActivity activity;
    public final String baseUrl;
    public final String categoryType;
    public final String json;
    public final String password;
    /**
     * When true, only entries whose tv_archive is nonzero are kept.
     */
    public final boolean filterArchive;
    public final String username;

    public ChannelParseTask(LiveTVActivity activity, String json, boolean filterArchive, String categoryType, String baseUrl, String username, String password) {
        this.activity = activity;
        this.json = json;
        this.filterArchive = filterArchive;
        this.categoryType = categoryType;
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        String json = this.json;
        String baseUrl = this.baseUrl;
        String username = this.username;
        String password = this.password;
        LiveTVActivity activity = this.activity;
        try {
            ArrayList channels = new ArrayList();
            JSONArray data = new JSONArray(json);
            // Favorites are booleans in the "favorites" preferences, keyed by stream id, so every
            // entry with an empty id reads the same key.
            SharedPreferences prefs = activity.getSharedPreferences("favorites", Context.MODE_PRIVATE);
            for (int index = 0; index < data.length(); index++) {
                JSONObject obj = data.getJSONObject(index);
                int tvArchive = obj.optInt("tv_archive", 0);
                // An entry without tv_archive counts as 0, so it is dropped whenever filterArchive
                // is set.
                if (!this.filterArchive || tvArchive != 0) {
                    String title = obj.optString("name", obj.optString("title", "Content"));
                    String categoryType = this.categoryType;
                    // A categoryType of "movies" gives the badge VOD and "series" gives SERIES;
                    // anything else, including null, gives HD.
                    String badge = "movies".equals(categoryType) ? "VOD" : "series".equals(categoryType) ? "SERIES" : "HD";
                    LiveTVChannel channel = new LiveTVChannel(title, badge, 0);
                    // stream_id is preferred, then series_id, then an empty string.
                    channel.streamId = obj.optString("stream_id", obj.optString("series_id", ""));
                    String icon = obj.optString("stream_icon", "");
                    // The icon falls back through cover, cover_big, backdrop_path and movie_image
                    // in that order, stopping at the first non-empty value.
                    if (icon == null || icon.isEmpty()) icon = obj.optString("cover", "");
                    if (icon == null || icon.isEmpty()) icon = obj.optString("cover_big", "");
                    if (icon == null || icon.isEmpty()) icon = obj.optString("backdrop_path", "");
                    if (icon == null || icon.isEmpty()) icon = obj.optString("movie_image", "");
                    if (icon == null) icon = "";
                    channel.streamIcon = icon;
                    channel.categoryId = obj.optString("category_id");
                    channel.tvArchive = tvArchive;
                    channel.tvArchiveDuration = obj.optInt("tv_archive_duration", 0);
                    channel.isFavorite = prefs.getBoolean(channel.streamId, false);
                    // Example: base "B", user "u", password "p", stream id "42" and categoryType
                    // "movies" with no container_extension give B/movie/u/p/42.mp4. Live entries
                    // default to the .ts extension.
                    String type = "movies".equals(categoryType) ? "movie" : "series".equals(categoryType) ? "series" : "live";
                    String ext = obj.optString("container_extension", "movies".equals(categoryType) ? "mp4" : "ts");
                    // Series entries get no stream URL here, so their streamUrl stays unset.
                    if (!"series".equals(categoryType)) {
                        channel.streamUrl = baseUrl + "/" + type + "/" + username + "/" + password + "/" + channel.streamId + "." + ext;
                    }
                    channels.add(channel);
                }
            }
            // The task's own categoryType is passed along so that the UI step can rebuild the
            // series grid when it is "series".
            activity.runOnUiThread(new DispatchRunnable(activity, channels, categoryType, 1));
            return;
        } catch (Exception e) {
            Log.e("LiveTV", "Stream display error", e);
            // Because the list is only posted on success, a failure partway through discards every
            // entry parsed so far.
            activity.runOnUiThread(new LiveTvRunnable(activity, 7));
        }
    }
}
