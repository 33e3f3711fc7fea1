/*
 * Holds one swipe-list row and looks up its logo, name, playing badge and container once, when the
 * row is created, so each later bind reuses these references instead of searching the view tree
 * again.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvaro.app.R;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final TextView name;
    public final TextView playing;
    public final View container;

    public ChannelViewHolder(View view) {
        super(view);
        this.logo = (ImageView) view.findViewById(R.id.swipeChannelLogo);
        this.name = (TextView) view.findViewById(R.id.swipeChannelName);
        this.playing = (TextView) view.findViewById(R.id.swipeChannelPlaying);
        this.container = view.findViewById(R.id.swipeChannelContainer);
    }
}
