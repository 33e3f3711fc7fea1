/*
 * Feeds a channel list into the swipe overlay's RecyclerView, binding each channel's name, logo
 * and playing state to a row and attaching a click listener for that position. The activity,
 * channel list and host are public fields assigned from outside, and they must be set before the
 * view asks for items.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.R;

import java.util.ArrayList;

public final class SwipeChannelAdapter extends RecyclerView.Adapter {
    public LiveTVActivity activity;
    public ArrayList channels;
    public DelegatingCallback host;

    @Override
    public final int getItemCount() {
        // channels must be non-null here; its size is the row count.
        return channels.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder vh = (ChannelViewHolder) holder;
        LiveTVChannel ch = (LiveTVChannel) channels.get(position);

        vh.name.setText(ch.name);

        LiveTVActivity act = this.activity;

        // Loaded through the activity so Glide ties the request to its lifecycle; the logo is
        // scaled to 64 by 64 and shows the placeholder until it arrives.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> imageRequest = com.bumptech.glide.Glide.with(act).load(ch.streamIcon).override(64, 64).placeholder(R.drawable.sidebar_icon_bg);
        imageRequest.into(vh.logo);

        boolean isPlaying = ch.isPlaying;
        View playingBadge = vh.playing;
        View container = vh.container;

        // Both branches set visibility and background because holders are recycled; otherwise a
        // row reused from a playing channel would keep its badge and glow.
        if (isPlaying) {
            playingBadge.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.drawable.card_glow_bg);
        } else {
            playingBadge.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.glass_button_bg);
        }

        // A new listener is made on each bind so its captured position matches the row's current
        // content.
        ChannelClickListener clickListener = new ChannelClickListener(this, position);
        container.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_swipe_channel, parent, false);
        return new ChannelViewHolder(view);
    }
}
