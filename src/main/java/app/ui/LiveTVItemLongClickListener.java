package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

/**
 * kind 0 toggles favourites in displayedChannels, any other value in searchResults.
 */
public final class LiveTVItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    public final LiveTVActivity activity;

    public LiveTVItemLongClickListener(LiveTVActivity liveTVActivity, int i3) {
        this.kind = i3;
        this.activity = liveTVActivity;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i3, long j3) {
        int i4 = this.kind;
        LiveTVActivity liveTVActivity = this.activity;
        switch (i4) {
            case 0:
                // Returning true consumes the long press so no regular click follows.
                liveTVActivity.toggleFavorite((LiveTVChannel) liveTVActivity.displayedChannels.get(i3));
                return true;
            default:
                liveTVActivity.toggleFavorite((LiveTVChannel) liveTVActivity.searchResults.get(i3));
                return true;
        }
    }
}
