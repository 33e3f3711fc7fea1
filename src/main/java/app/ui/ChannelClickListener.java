/*
 * Plays the channel at a row's bound position when that row is tapped, then hides the swipe
 * overlay; the tap is ignored while the adapter has no host.
 */
package app.ui;

import android.view.View;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

import java.util.ArrayList;

public final class ChannelClickListener implements View.OnClickListener {
    public final SwipeChannelAdapter adapter;
    public final int position;

    public ChannelClickListener(SwipeChannelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        DelegatingCallback cb = this.adapter.host;
        if (cb != null) {
            // The position indexes the activity's displayedChannels, not the adapter's own list,
            // so both must hold the same channels in the same order.
            LiveTVActivity act = (LiveTVActivity) cb.delegate;
            ArrayList<LiveTVChannel> list = act.displayedChannels;
            act.onChannelClicked(this.position, list);
            act.setSwipeOverlayVisible(false);
        }
    }
}
