/*
 * Loads the stream list for one category in two stages. Mode 0 reads a cache file and, when it is
 * usable, stores the JSON in the activity's LRU cache and parses it directly; mode 1 shows the
 * loading text and requests the list over the network, picking the endpoint from
 * activity.categoryFilter and routing the reply to a ResourceLoader.
 */
package app.ui;

import android.view.View;

import com.syvaro.app.LiveTVActivity;

import app.api.ApiClient;

// Mode 0: use the cached response if available, else reschedule on the UI thread in mode 1 to fetch it
public final class ChannelLoadTask implements Runnable {
    public final int mode;
    public final LiveTVActivity activity;
    public final String streamId;
    public final String cacheKey;

    public ChannelLoadTask(LiveTVActivity activity, String streamId, String cacheKey, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.streamId = streamId;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        String streamId = this.streamId;
        String cacheKey = this.cacheKey;
        LiveTVActivity activity = this.activity;
        switch (mode) {
            case 0: {
                String cachedJson = activity.readCacheFile(streamId);
                // The cache is bypassed whenever showLockedChannels is set, and a null or empty
                // file counts as a miss.
                if (cachedJson != null && !cachedJson.isEmpty() && !activity.showLockedChannels) {
                    activity.lruCache.put(cacheKey, cachedJson);
                    activity.loadStreamsFromNetwork(cachedJson);
                } else {
                    activity.runOnUiThread(new ChannelLoadTask(activity, cacheKey, streamId, 1));
                }
                break;
            }
            default: {
                View view = activity.channelsLoadingText;
                if (view != null) {
                    // The loading text appears only on this network path; a cache hit never shows
                    // it.
                    view.setVisibility(View.VISIBLE);
                }
                ResourceLoader listener = new ResourceLoader(activity, streamId, cacheKey, 0);
                String filter = activity.categoryFilter;
                // "movies" and "series" select the VOD and series endpoints; any other filter,
                // null included, falls through to live streams.
                if ("movies".equals(filter)) {
                    ApiClient.fetchVodStreams(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword, streamId, listener);
                } else if ("series".equals(filter)) {
                    ApiClient.fetchSeries(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword, streamId, listener);
                } else {
                    ApiClient.fetchLiveStreams(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword, streamId, listener);
                }
                break;
            }
        }
    }
}
