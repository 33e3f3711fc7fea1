/*
 * Applies the result of an episode request to a SeriesDetailActivity reached through the
 * callback's activity. Mode 0 treats json as an error message and only shows it in a toast.
 * Otherwise it parses the reply and stores the "episodes" object and a cover image on the
 * activity. It then rebuilds seasonNames from the episode keys, fills the season list, selects the
 * first season and moves focus to the season list.
 */
package app.ui;

import android.os.Build;
import android.widget.Toast;

import com.syvaro.app.SeriesDetailActivity;

import app.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public final class EpisodeLoadTask implements Runnable {
    public final int mode; // 0 for error, otherwise success
    public final ResponseCallback holder;
    public final String json;

    public EpisodeLoadTask(ResponseCallback holder, String json, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.json = json;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            ResponseCallback callback = this.holder;
            String errorMsg = this.json;
            String errorMessage = "Error: " + errorMsg;
            Toast.makeText((SeriesDetailActivity) callback.activity, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        
        String json = this.json;
        SeriesDetailActivity instance = (SeriesDetailActivity) this.holder.activity;
        
        try {
            JSONObject root = new JSONObject(json);
            // getJSONObject throws when "episodes" is missing or not an object, so the catch below
            // shows a toast and nothing else is changed.
            instance.seriesInfo = root.getJSONObject("episodes");
            
            JSONObject seriesMeta = root.optJSONObject("info");
            // Prefers "cover", then "cover_big", and uses an empty string when neither exists or
            // "info" is absent.
            instance.fallbackImage = (seriesMeta != null) ?
                    seriesMeta.optString("cover", seriesMeta.optString("cover_big", "")) : "";
        } catch (Exception e) {
            Toast.makeText(instance, "Failed to load episodes", Toast.LENGTH_SHORT).show();
            return;
        }
        
        ArrayList<String> seasons = instance.seasonNames;
        try {
            // Clearing first keeps the list from gaining duplicates when episodes are loaded
            // again.
            seasons.clear();
            java.util.Iterator<String> keyIterator = instance.seriesInfo.keys();
            ArrayList<Integer> numSeasons = new ArrayList<>();
            
            while (keyIterator.hasNext()) {
                try {
                    // Only numeric season keys survive: "1" and "2" are kept, while a key such as
                    // "extras" is silently skipped.
                    numSeasons.add(Integer.parseInt(keyIterator.next()));
                } catch (Exception ignored) {}
            }
            
            // List.sort exists only from API 24. Older devices take the keys unsorted and in the
            // JSON object's own order, including any non-numeric ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                numSeasons.sort(new SortComparator(1));
                for (Integer num : numSeasons) {
                    seasons.add(String.valueOf(num));
                }
            } else {
                java.util.Iterator<String> iter = instance.seriesInfo.keys();
                while (iter.hasNext()) {
                    seasons.add(iter.next());
                }
            }
            
            // populateSeasonList must run after seasonNames is filled, and before a season is
            // selected, so the list shows the new names.
            SeriesDetailActivity.populateSeasonList(instance);
            
            // An empty episodes object leaves no season selected, but focus still moves to the
            // season list.
            if (!seasons.isEmpty()) {
                instance.selectSeason(0, seasons.get(0));
            }
            
            instance.seasonsList.requestFocus();
        } catch (Exception e) {
            Toast.makeText(instance, "Failed to load episodes", Toast.LENGTH_SHORT).show();
        }
    }
}
