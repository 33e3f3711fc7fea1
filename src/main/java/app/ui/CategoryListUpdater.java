/*
 * Replaces the activity's category list with a freshly parsed one, picks the selected category,
 * and starts the loads that depend on it. CategoryParseTask posts it with runOnUiThread once
 * parsing ends. The selection is chosen in order: the saved id when restoring and present, else
 * whatever activity.selectedCategoryId already holds, else the first category.
 */
package app.ui;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategoryListUpdater implements Runnable {
    public final LiveTVActivity activity;
    public final ArrayList categories;
    public final boolean restoreSelection;
    public final String savedCategoryId;

    public CategoryListUpdater(LiveTVActivity activity, ArrayList categories, boolean restoreSelection, String savedCategoryId) {
        this.activity = activity;
        this.categories = categories;
        this.restoreSelection = restoreSelection;
        this.savedCategoryId = savedCategoryId;
    }

    @Override
    public final void run() {
        LiveTVActivity activity = this.activity;
        ArrayList<LiveTVCategory> targetList = activity.categories;
        // Clearing and refilling in place keeps the same list object that activity.categories
        // points to, so any holder of that reference sees the new contents.
        targetList.clear();
        targetList.addAll(this.categories);
        if (restoreSelection && !targetList.isEmpty()) {
            String savedId = this.savedCategoryId;
            // savedCategoryId must be non-null when restoring a non-empty list; an empty id skips
            // the search, and an id matching no category leaves every flag and selectedCategoryId
            // as they were.
            if (!savedId.isEmpty()) {
                for (int i = 0; i < targetList.size(); i++) {
                    if (targetList.get(i).categoryId.equals(savedId)) {
                        Iterator<LiveTVCategory> it = targetList.iterator();
                        while (it.hasNext()) it.next().isSelected = false;
                        targetList.get(i).isSelected = true;
                        activity.selectedCategoryId = savedId;
                        break;
                    }
                }
            }
        }
        // Fall back to the first category when nothing is selected
        if (!targetList.isEmpty() && activity.selectedCategoryId.isEmpty()) {
            targetList.get(0).isSelected = true;
            activity.selectedCategoryId = targetList.get(0).categoryId;
        }
        // An empty list with no earlier selection leaves the id empty, so no stream request is
        // made.
        if (!activity.selectedCategoryId.isEmpty()) {
            activity.loadStreams(activity.selectedCategoryId);
        }
        activity.refreshLists();
        // The full list loads once the categories are in place, so its totals and the catch-up
        // filter apply to them (an M3U catalog brings its own full list).
        activity.loadAllChannels();
    }
}
