/*
 * Turns a list of LiveTVChannel objects into rows from item_channel, each showing a name, a
 * quality label, a 1-based number, an optional favourite icon and a logo. When streamIcon is set,
 * Glide loads the logo from it; otherwise a text glyph and colour are picked from keywords in the
 * name. The playing channel gets activated and selected view states, a text shadow and white
 * quality text, while other rows colour the quality label by its value. Each branch sets both the
 * shown and the hidden variant of a view, because convertView may carry a previous row's state.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.R;

import java.util.ArrayList;

/** List adapter for live TV channels. */
public final class ChannelAdapter extends BaseAdapter {
    public final LiveTVActivity activity;
    /**
     * Raw list cast to LiveTVChannel per row; it is kept by reference, so changes made to it
     * appear once the adapter is notified.
     */
    public final ArrayList channels;

    public ChannelAdapter(LiveTVActivity activity, ArrayList channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public final int getCount() {
        return channels.size();
    }

    @Override
    public final Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveTVActivity activity = this.activity;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_channel, parent, false);
        }
        LiveTVChannel channel = (LiveTVChannel) this.channels.get(position);
        TextView channelNameText = (TextView) convertView.findViewById(R.id.channelNameText);
        TextView channelQualityText = (TextView) convertView.findViewById(R.id.channelQualityText);
        TextView channelNumberText = (TextView) convertView.findViewById(R.id.channelNumberText);
        TextView channelLogoText = (TextView) convertView.findViewById(R.id.channelLogoText);
        ImageView channelLogoImage = (ImageView) convertView.findViewById(R.id.channelLogoImage);
        ImageView favIcon = (ImageView) convertView.findViewById(R.id.channelFavIcon);
        channelNameText.setText(channel.name);
        channelQualityText.setText(channel.quality);
        // The number is the list position plus one, e.g. position 0 shows "1", so it shifts
        // whenever the list is filtered or reordered.
        channelNumberText.setText(String.valueOf(position + 1));
        if (favIcon != null) {
            favIcon.setVisibility(channel.isFavorite ? View.VISIBLE : View.GONE);
        }

        // A null or empty streamIcon falls through to the keyword glyph; Glide resizes the image
        // to 48x48 pixels, caches both source and resized data on disk, shows sidebar_icon_bg
        // while loading and a platform image icon on failure.
        if (channel.streamIcon != null && !channel.streamIcon.isEmpty()) {
            channelLogoImage.setVisibility(View.VISIBLE);
            channelLogoText.setVisibility(View.GONE);

            com.bumptech.glide.Glide.with(activity)
                    .load(channel.streamIcon).override(48, 48).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.sidebar_icon_bg)
                    .error(android.R.drawable.ic_menu_report_image).into(channelLogoImage);

        } else {
            channelLogoImage.setVisibility(View.GONE);
            channelLogoText.setVisibility(View.VISIBLE);

            // No logo: pick an emoji from keywords in the channel name
            if (channel.name.toUpperCase().contains("FOX")) {
                channelLogoText.setText("\uD83E\uDD8A");
                channelLogoText.setTextColor(0xFFFFA500);
            } else if (channel.name.toUpperCase().contains("SPORT")) {
                channelLogoText.setText("\u26BD");
                channelLogoText.setTextColor(0xFF00FF00);
            } else if (channel.name.toUpperCase().contains("MOVIE") || channel.name.toUpperCase().contains("CINEMA")) {
                channelLogoText.setText("\uD83C\uDFAC");
                channelLogoText.setTextColor(0xFFFF4444);
            } else if (channel.name.toUpperCase().contains("NEWS")) {
                channelLogoText.setText("\uD83D\uDCF0");
                channelLogoText.setTextColor(0xFF00AAFF);
            } else if (channel.name.toUpperCase().contains("CRIC") || channel.name.toUpperCase().contains("WILLOW")) {
                channelLogoText.setText("\uD83C\uDFCF");
                channelLogoText.setTextColor(0xFFCCAA00);
            } else if (channel.name.toUpperCase().contains("MUSIC")) {
                channelLogoText.setText("\uD83C\uDFB5");
                channelLogoText.setTextColor(0xFFFF00FF);
            } else if (channel.name.toUpperCase().contains("KID") || channel.name.toUpperCase().contains("CARTOON")) {
                channelLogoText.setText("\uD83D\uDC76");
                channelLogoText.setTextColor(0xFFFFFF00);
            } else {
                // Names containing none of the keywords get the default glyph in white.
                channelLogoText.setText("\uD83D\uDCFA");
                channelLogoText.setTextColor(Color.WHITE);
            }
        }
        // isPlaying drives both activated and selected, and a fresh FocusScaleListener of kind 1
        // is attached each time a row is bound.
        convertView.setBackgroundResource(R.drawable.channel_item_bg);
        convertView.setActivated(channel.isPlaying);
        convertView.setSelected(channel.isPlaying);
        convertView.setOnFocusChangeListener(new FocusScaleListener(1));
        if (channel.isPlaying) {
            channelNameText.setTextColor(Color.WHITE);
            channelNameText.setShadowLayer(2, 1, 1, Color.BLACK);
            channelQualityText.setTextColor(Color.WHITE);
        } else {
            channelNameText.setTextColor(Color.WHITE);
            channelNameText.setShadowLayer(0, 0, 0, 0);
            // Exact, case-sensitive match: "4K" and "HD" get their own colours and any other
            // value, such as "SD" or "hd", gets the third; quality must not be null on this path.
            if (channel.quality.equals("4K")) {
                channelQualityText.setTextColor(0xFFFFAA00);
            } else if (channel.quality.equals("HD")) {
                channelQualityText.setTextColor(0xFF00FF00);
            } else {
                channelQualityText.setTextColor(0xFF00AAFF);
            }
        }

        return convertView;
    }
}
