/*
 * Turns a JSON array of category objects into LiveTVCategory models and hands them to
 * CategoryListUpdater on the UI thread. Each name goes through decodeBase64IfValid and is then
 * filtered: the sports view keeps only names containing "sport", and names matching an adult
 * keyword are dropped when hideAdult is set or kept with isLocked true otherwise.
 */
package app.ui;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryParseTask implements Runnable {
    public final LiveTVActivity activity;
    public final String json;
    public final String type;
    public final boolean selectFirst;
    public final String selectedId;
    public final boolean hideAdult;

    /**
     * hideAdult comes before selectFirst in this parameter list, unlike the field order, so
     * callers must pass them in this order.
     */
    public CategoryParseTask(LiveTVActivity activity, String json, String type, boolean hideAdult, boolean selectFirst, String selectedId) {
        this.activity = activity;
        this.json = json;
        this.type = type;
        this.hideAdult = hideAdult;
        this.selectFirst = selectFirst;
        this.selectedId = selectedId;
    }

    @Override
    public final void run() {
        String json = this.json;
        String type = this.type;
        boolean selectFirst = this.selectFirst;
        String selectedId = this.selectedId;
        LiveTVActivity activity = this.activity;
        // Any exception, such as malformed JSON or a non-object element, abandons the whole batch
        // silently: no partial list is posted and the activity keeps its old categories.
        try {
            ArrayList<LiveTVCategory> categories = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            int i = 0;
            while (i < array.length()) {
                JSONObject category = array.getJSONObject(i);
                String categoryName = LiveTVActivity.decodeBase64IfValid(category.optString("category_name", ""));
                boolean shouldDisplay = true;
                // The sports view only lists categories with "sport" in their name
                if ("sports".equals(type)) {
                    String lowerType = categoryName.toLowerCase();
                    if (!lowerType.contains("sport")) shouldDisplay = false;
                }
                if (shouldDisplay) {
                    String lower = categoryName.toLowerCase();
                    // Matching is a substring test on the lowercased name, so "Adult Sports" in
                    // the sports view passes the sport check, then is dropped with hideAdult set
                    // or kept as locked without it.
                    boolean isAdult = lower.contains("adult") || lower.contains("xxx") || lower.contains("porn") || lower.contains("18+");
                    if (!hideAdult || !isAdult) {
                        LiveTVCategory catModel = new LiveTVCategory(categoryName, 0, false);
                        // A missing category_id becomes an empty string rather than failing the
                        // parse.
                        catModel.categoryId = category.optString("category_id", "");
                        catModel.isLocked = isAdult;
                        categories.add(catModel);
                    }
                }
                i++;
            }
            // selectFirst becomes the updater's restoreSelection flag and selectedId its saved id.
            activity.runOnUiThread(new CategoryListUpdater(activity, categories, selectFirst, selectedId));
        } catch (Exception ignored) {
        }
    }
}
