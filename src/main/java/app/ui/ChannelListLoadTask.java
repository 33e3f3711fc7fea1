/*
 * Loads, parses and hands off channel lists for the live TV screen, and also launches the player
 * from the splash screen. Kind 0 reads a cache file. Non-empty cached text outside catch-up mode
 * goes to a kind 2 task on the activity's executor; otherwise a kind 1 task is posted to the UI
 * thread to fetch from the server through ChannelListCallback. Kind 2 parses raw JSON into
 * LiveTVChannel objects and posts category counts through UiUpdateTask and the finished list
 * through DispatchRunnable to the UI thread. The SplashActivity constructor builds kind 3, which
 * saves the last connected playlist and starts PlayerActivity with its details.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelListLoadTask implements Runnable {
   /**
    * 0 reads the cache, 1 fetches from the server, 2 parses JSON, and any other value (3 from the
    * splash constructor) launches the player.
    */
   public final int kind;

    public final AppCompatActivity activity;
    /**
     * A String cache key for kinds 0 and 1, a raw JSON String for kind 2, and a JSONObject
     * playlist for kind 3; each branch casts it to the type it expects.
     */
    public final Object payload;
    /**
     * On the channel path this selects VOD content; on the splash path it marks an M3U playlist.
     */
    public final boolean isM3u;

    /**
     * On the channel path this selects series, and with both flags false the content is live; on
     * the splash path it marks an Xtream playlist.
     */
    public final boolean isXtream;

    /**
     * Stores the string as payload under the given kind; the cache-read branch also uses this
     * constructor with kind 2 to pass the cached JSON for parsing.
     */
    public ChannelListLoadTask(LiveTVActivity activity, String cacheKey, boolean isM3u, boolean isXtream, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = cacheKey;
        this.isM3u = isM3u;
        this.isXtream = isXtream;
    }

    /**
     * Always sets kind 2, so the string is treated as raw JSON to parse.
     */
    public ChannelListLoadTask(LiveTVActivity activity, boolean isM3u, boolean isXtream, String rawJson) {
        this.kind = 2;
        this.activity = activity;
        this.isM3u = isM3u;
        this.isXtream = isXtream;
        this.payload = rawJson;
    }

    /**
     * Always sets kind 3; the argument order differs from the other constructors, with the
     * playlist between the two flags.
     */
    public ChannelListLoadTask(SplashActivity activity, boolean hasM3u, JSONObject playlist, boolean hasXtream) {
        this.kind = 3;
        this.activity = activity;
        this.isM3u = hasM3u;
        this.payload = playlist;
        this.isXtream = hasXtream;
    }

    @Override
    public final void run() {
        boolean isXtream = this.isXtream;
        boolean isM3u = this.isM3u;
        Object payload = this.payload;
        final AppCompatActivity current = activity;
        switch (this.kind) {
            case 1:
                // The callback is given the activity, the cache key and both content flags, which
                // describe the request made below.
                ChannelListCallback callback = new ChannelListCallback(0);
                callback.activity = (LiveTVActivity)current;
                callback.cacheKey = (String)payload;
                callback.isMovies = isM3u;
                callback.isSeries = isXtream;
                String baseUrl = ((LiveTVActivity)current).xtreamUrl;
                // isM3u is tested first, so if both flags are set the VOD streams are fetched.
                if (isM3u) {
                    ApiClient.fetchVodStreams(baseUrl, ((LiveTVActivity)current).xtreamUsername, ((LiveTVActivity)current).xtreamPassword, "", callback);
                } else if (isXtream) {
                    ApiClient.fetchSeries(baseUrl, ((LiveTVActivity)current).xtreamUsername, ((LiveTVActivity)current).xtreamPassword, "", callback);
                } else {
                    ApiClient.fetchLiveStreams(baseUrl, ((LiveTVActivity)current).xtreamUsername, ((LiveTVActivity)current).xtreamPassword, "", callback);
                }

                break;
             case 0:
                 String cached = ((LiveTVActivity)current).readCacheFile((String)payload);
                 // Catch-up mode always fetches from the server, just like a missing or empty
                 // cache file.
                 if (cached != null && !cached.isEmpty() && !((LiveTVActivity)current).catchUpMode) {
                     ChannelListLoadTask parseTask = new ChannelListLoadTask((LiveTVActivity)current, cached, isM3u, isXtream, 2);
                     ((LiveTVActivity)current).executor.execute(parseTask);
                 } else {
                     ((LiveTVActivity)current).runOnUiThread(new ChannelListLoadTask((LiveTVActivity)current, (String)payload, isM3u, isXtream, 1));
                 }
                 break;
             case 2:
                 try {
                     HashMap counts = new HashMap();
                     String json = (String)payload;
                     int start;
                     String categoryId;
                     int end;
                     // The quick text scan runs only for VOD and series. For text such as
                     // "category_id":"12", the index moves past the quoted key, skips the colon
                     // and the opening quote, and the end index stops at the closing quote, giving
                     // "12". An unquoted value such as "category_id": 7} gives "7", stopping at
                     // '}'. The search resumes from the end index, so each occurrence is counted
                     // once.
                     if (isM3u || isXtream) {
                         // Count entries per category by scanning the raw text before the full parse
                         for(start = 0; (start = json.indexOf("\"category_id\"", start)) != -1; start = end) {
                             // 13 is the length of the quoted key "category_id", both quote marks
                             // included; spaces, colons and quotes after it are then skipped.
                             for(start += 13; start < json.length() && (json.charAt(start) == ' ' || json.charAt(start) == ':' || json.charAt(start) == '"'); ++start) {
                             }


                             for(end = start; end < json.length() && json.charAt(end) != '"' && json.charAt(end) != ',' && json.charAt(end) != '}'; ++end) {
                             }

                             // When a delimiter follows the skipped characters directly, start
                             // equals end and no count is made for that occurrence.
                             if (start < end) {
                                 categoryId = json.substring(start, end).trim();
                                 counts.put(categoryId, (Integer)NotificationApiHelper.getOrDefault(counts, categoryId) + 1);
                             }
                         }

                         // Counts are posted before the full parse so category totals can appear
                         // early. UiUpdateTask uses the flag to decide whether to end the loading
                         // state: VOD (false) ends it here, and series (true) keeps it because
                         // parsing goes on.
                         UiUpdateTask countTask = new UiUpdateTask(2, (LiveTVActivity)current, counts, isXtream);
                         ((LiveTVActivity)current).runOnUiThread(countTask);
                         // VOD stops after the counts. Series goes on to the full parse below, which
                         // counts again into a fresh map.
                         if (!isXtream) {
                             return;
                         }
                         // A fresh map keeps the full parse from adding to the counts already
                         // posted.
                         counts = new HashMap();
                     }

                     JSONArray array = new JSONArray(json);
                     int length = array.length();
                     // The starting capacity is capped at 5000 to bound the upfront allocation;
                     // the list still grows past it when there are more items.
                     ArrayList channels = new ArrayList(Math.min(length, 5000));
                     SharedPreferences favorites = ((LiveTVActivity)current).getSharedPreferences("favorites", Context.MODE_PRIVATE);

                     for(int index = 0; index < length; ++index) {
                         JSONObject item = array.getJSONObject(index);
                         categoryId = item.optString("category_id");
                         int tvArchive = item.optInt("tv_archive", 0);
                         // In catch-up mode only items with a non-zero tv_archive are kept, and
                         // only kept items are counted, unlike the quick scan, which counts every
                         // occurrence.
                         if (!((LiveTVActivity)current).catchUpMode || tvArchive != 0) {
                             counts.put(categoryId, (Integer)NotificationApiHelper.getOrDefault(counts, categoryId) + 1);
                             // The label falls back from name to title, then to "Content".
                             String title = item.optString("name", item.optString("title", "Content"));
                             String quality;
                             if (isM3u) {
                                 quality = "VOD";
                             } else if (isXtream) {
                                 quality = "SERIES";
                             } else {
                                 quality = "HD";
                             }

                             LiveTVChannel channel = new LiveTVChannel(title, quality, 0);
                             // Series items carry series_id instead of stream_id; an item with
                             // neither gets an empty id.
                             channel.streamId = item.optString("stream_id", item.optString("series_id", ""));
                             // The icon is taken from the first non-empty of stream_icon, cover,
                             // cover_big, backdrop_path and movie_image, else an empty string.
                             String icon = item.optString("stream_icon", "");
                             if (icon == null || icon.isEmpty()) {
                                 icon = item.optString("cover", "");
                             }

                             if (icon == null || icon.isEmpty()) {
                                 icon = item.optString("cover_big", "");
                             }

                             if (icon == null || icon.isEmpty()) {
                                 icon = item.optString("backdrop_path", "");
                             }

                             if (icon == null || icon.isEmpty()) {
                                 icon = item.optString("movie_image", "");
                             }

                             if (icon == null) {
                                 icon = "";
                             }

                             channel.streamIcon = icon;
                             channel.categoryId = categoryId;
                             channel.tvArchive = tvArchive;
                             channel.tvArchiveDuration = item.optInt("tv_archive_duration", 0);
                             // Favorite state is looked up by stream id, so every item with an
                             // empty id shares one preference key.
                             channel.isFavorite = favorites.getBoolean(channel.streamId, false);
                             String pathType;
                             if (isM3u) {
                                 pathType = "movie";
                             } else if (isXtream) {
                                 pathType = "series";
                             } else {
                                 pathType = "live";
                             }

                             String extension;
                             if (isM3u) {
                                 extension = "mp4";
                             } else {
                                 extension = "ts";
                             }

                             // A container_extension in the item overrides the default of mp4 for
                             // VOD or ts otherwise.
                             extension = item.optString("container_extension", extension);
                             // Series items get no streamUrl here. A live item with id 123 and no
                             // extension yields base/live/user/pass/123.ts.
                             if (!isXtream) {
                                 channel.streamUrl = ((LiveTVActivity)current).xtreamUrl + "/" + pathType + "/" + ((LiveTVActivity)current).xtreamUsername + "/" + ((LiveTVActivity)current).xtreamPassword + "/" + channel.streamId + "." + extension;
                             }

                             channels.add(channel);
                         }
                     }

                     ((LiveTVActivity)current).runOnUiThread(new DispatchRunnable((LiveTVActivity)current, channels, counts, 0));
                 } catch (Exception error) {
                     // Any failure, such as malformed JSON or a non-String payload, is logged and
                     // reported on the UI thread through LiveTvRunnable instead of posting a list.
                     Log.e("LiveTV", "Channel parse error", error);
                     ((LiveTVActivity)current).runOnUiThread(new LiveTvRunnable((LiveTVActivity)current, 6));
                 }
                 break;
             // Reached for kind 3, built only by the SplashActivity constructor, where payload is
             // a JSONObject playlist.
             default:
                 try {
                     JSONObject playlist = (JSONObject)payload;
                     String url;
                     if (isM3u) {
                         // getString throws when the key is missing, which sends control to the
                         // catch block and proceedToMain.
                         url = playlist.getString("m3u_url");
                     } else {
                         url = playlist.getString("xtream_url");
                     }

                     app.model.PlaylistCacheUtils.saveLastConnectedUrl((SplashActivity)current, url);
                     app.model.PlaylistCacheUtils.saveLastConnectedId((SplashActivity)current, playlist.optString("id", ""));
                     // Optional fields fall back to defaults such as "Main", "Active", "Lifetime"
                     // and "xtream" when absent from the playlist.
                     Intent intent = new Intent(current, PlayerActivity.class);
                     intent.putExtra("playlist_id", playlist.optString("id", ""));
                     intent.putExtra("playlist_name", playlist.optString("playlist_name", "Main"));
                     intent.putExtra("status", playlist.optString("status", "Active"));
                     intent.putExtra("expiry", playlist.optString("expiry_date", "Lifetime"));
                     intent.putExtra("playlist_type", playlist.optString("playlist_type", "xtream"));

                     String value;
                     // The Xtream URL, username and password are all required here; any missing
                     // one throws and falls back to proceedToMain.
                     if (isXtream) {
                         value = playlist.getString("xtream_url");
                         intent.putExtra("xtream_url", value);
                         value = playlist.getString("xtream_username");
                         intent.putExtra("xtream_username", value);
                         value = playlist.getString("xtream_password");
                         intent.putExtra("xtream_password", value);
                     }

                     if (isM3u) {
                         value = playlist.getString("m3u_url");
                         intent.putExtra("m3u_url", value);
                     }

                     // The splash activity finishes after starting the player, so Back from the
                     // player does not return to it.
                     current.startActivity(intent);
                     ((SplashActivity)current).finish();
                 } catch (Exception error) {
                     ((SplashActivity)current).proceedToMain();
                 }
        }

    }
}
