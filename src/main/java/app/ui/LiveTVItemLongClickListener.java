/*
 * Toggles the favourite state of a long-pressed channel: kind 0 takes it from the activity's
 * displayed channels, and any other kind from its search results.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

public final class LiveTVItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    public final LiveTVActivity activity;

    public LiveTVItemLongClickListener(LiveTVActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        int kind = this.kind;
        LiveTVActivity liveTVActivity = this.activity;
        switch (kind) {
            case 0:
                // The position is used unchecked, so it must index the list the adapter shows;
                // returning true consumes the long press, so no ordinary click follows it.
                liveTVActivity.toggleFavorite((LiveTVChannel) liveTVActivity.displayedChannels.get(position));
                return true;
            default:
                liveTVActivity.toggleFavorite((LiveTVChannel) liveTVActivity.searchResults.get(position));
                return true;
        }
    }
}
