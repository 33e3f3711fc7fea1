/*
 * Loads the category list for the live TV screen in two steps chosen by kind. Kind 0 reads a cache
 * file for the given key and posts a second task, with any other kind, to the UI thread, carrying
 * the cached text. That second task shows non-empty cached text through loadCategoryChannels after
 * setting both header labels. Otherwise, or in catch-up mode, it requests categories from the
 * server and the activity's deferredRunner callback receives them. Both the labels and the
 * endpoint follow categoryFilter: "movies", "series", or anything else meaning live.
 */
package app.ui;

import android.net.Uri;
import android.widget.TextView;

import app.api.ApiClient;
import app.net.ResponseCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.syvaro.app.LiveTVActivity;

public final class CategoryLoadTask implements Runnable {
    /**
     * Kind 0 reads the cache; any other value shows the cached data or fetches it.
     */
    public final int kind;

    public final LiveTVActivity activity;
    /**
     * For kind 0 this is the cache key; for other kinds it is the cached contents, which may be
     * null or empty.
     */
    public final String category;

    public CategoryLoadTask(LiveTVActivity activity, String category, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void run() {
        final String category = this.category;
        final LiveTVActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The cached text is passed on unchecked; a null or empty result is dealt with in
                // the default branch, which then fetches from the server.
                String cached = activity.readCacheFile(category);
                CategoryLoadTask next = new CategoryLoadTask(activity, cached, 1);
                // Posting through runOnUiThread means the header changes, loadCategoryChannels and
                // the fetch calls below all start on the main thread.
                activity.runOnUiThread(next);
                break;
             default:
                 if (category != null) {
                     // Catch-up mode never uses the cache, so a stored list for movies or series
                     // cannot stand in for the live categories it needs.
                     if (!category.isEmpty() && !activity.catchUpMode) {
                         TextView header = activity.categoriesHeaderText;
                         if (header != null) {
                             if ("movies".equals(activity.categoryFilter)) {
                                 header.setText("MOVIE CATEGORIES");
                             } else if ("series".equals(activity.categoryFilter)) {
                                 header.setText("SERIES CATEGORIES");
                             } else {
                                 header.setText("LIVE CATEGORIES");
                             }
                         }

                         header = activity.channelsHeaderText;
                         if (header != null) {
                             if ("movies".equals(activity.categoryFilter)) {
                                 header.setText("MOVIES");
                             } else if ("series".equals(activity.categoryFilter)) {
                                 header.setText("SERIES");
                             } else {
                                 header.setText("CHANNELS");
                             }
                         }

                         // Returning here skips every network request below, so the cache alone
                         // fills the list.
                         activity.loadCategoryChannels(category);
                         return;
                     }
                 }

                 // Every fetch path below reports to this same callback, so its handler must
                 // accept live, VOD and series category responses.
                 CategoryCallback callback = activity.deferredRunner;
                 // Catch-up mode asks for live categories even when categoryFilter is movies or
                 // series, and leaves both header labels unchanged.
                 if (activity.catchUpMode) {
                     ApiClient.fetchLiveCategories(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword, callback);
                 } else if ("movies".equals(activity.categoryFilter)) {
                     TextView header = activity.categoriesHeaderText;
                     if (header != null) {
                         header.setText("MOVIE CATEGORIES");
                     }

                     header = activity.channelsHeaderText;
                     if (header != null) {
                         header.setText("MOVIES");
                     }

                     // Username and password are Uri-encoded so characters such as '&' or '='
                     // cannot break the query string. The base URL goes through normalizeUrl
                     // first. VOD and series requests are built by hand on the short-timeout
                     // client, while live uses fetchLiveCategories.
                     String url = ApiClient.normalizeUrl(activity.xtreamUrl) + "/player_api.php?username=" + Uri.encode(activity.xtreamUsername) + "&password=" + Uri.encode(activity.xtreamPassword) + "&action=get_vod_categories";
                     Request.Builder builder = new Request.Builder();
                     builder.url(url);
                     Request request = builder.build();
                     OkHttpClient client = ApiClient.shortTimeoutClient;
                     // enqueue runs the call asynchronously, so run returns at once and the result
                     // reaches the callback through a ResponseCallback wrapper.
                     client.newCall(request).enqueue(new ResponseCallback(3, callback));
                 } else if ("series".equals(activity.categoryFilter)) {
                     TextView header = activity.categoriesHeaderText;
                     if (header != null) {
                         header.setText("SERIES CATEGORIES");
                     }

                     header = activity.channelsHeaderText;
                     if (header != null) {
                         header.setText("SERIES");
                     }

                     // Same request as the movie branch, but with action get_series_categories.
                     String url = ApiClient.normalizeUrl(activity.xtreamUrl) + "/player_api.php?username=" + Uri.encode(activity.xtreamUsername) + "&password=" + Uri.encode(activity.xtreamPassword) + "&action=get_series_categories";
                     Request.Builder builder = new Request.Builder();
                     builder.url(url);
                     Request request = builder.build();
                     OkHttpClient client = ApiClient.shortTimeoutClient;
                     client.newCall(request).enqueue(new ResponseCallback(3, callback));
                 } else {
                     TextView header = activity.categoriesHeaderText;
                     if (header != null) {
                         header.setText("LIVE CATEGORIES");
                     }

                     header = activity.channelsHeaderText;
                     if (header != null) {
                         header.setText("CHANNELS");
                     }

                     // Reached for any other filter value, null included, so an unknown filter is
                     // treated as live TV.
                     ApiClient.fetchLiveCategories(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword, callback);
                 }
        }

    }
}
