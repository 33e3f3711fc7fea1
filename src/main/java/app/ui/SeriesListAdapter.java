/*
 * ArrayAdapter that renders one of two kinds of list, fixed by the constructor used. Kind 0 draws
 * series cards for LiveTVActivity's displayedChannels and loads each cover with Glide. Kind 1
 * draws season rows for SeriesDetailActivity and highlights the row whose position equals the
 * activity's selectedSeasonIndex. Both kinds read state from the stored activity, so the
 * activity's lists must stay in step with the adapter's items.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.R;
import com.syvaro.app.SeriesDetailActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public final class SeriesListAdapter extends ArrayAdapter {
    public final AppCompatActivity activity;
    public final int viewKind;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int kind = this.viewKind;
        AppCompatActivity appCompatActivity = this.activity;
        switch (kind) {
            case 0:
                SeriesCardHolder seriesCardHolder;
                // Recycled views carry their SeriesCardHolder in the tag, so findViewById runs
                // only when a card is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_series_card, parent, false);
                    seriesCardHolder = new SeriesCardHolder();
                    seriesCardHolder.coverImage = (ImageView) convertView.findViewById(R.id.ivSeriesCover);
                    seriesCardHolder.nameLabel = (TextView) convertView.findViewById(R.id.tvSeriesName);
                    seriesCardHolder.loaderOverlay = convertView.findViewById(R.id.cardLoaderOverlay);
                    convertView.setTag(seriesCardHolder);
                } else {
                    seriesCardHolder = (SeriesCardHolder) convertView.getTag();
                }
                LiveTVChannel liveTVChannel = (LiveTVChannel) getItem(position);
                ImageView imageView = seriesCardHolder.coverImage;
                seriesCardHolder.nameLabel.setText(liveTVChannel.name);
                String icon = liveTVChannel.streamIcon;
                // A null or empty icon shows the glass background directly; otherwise the same
                // drawable serves as placeholder and error image, so a recycled card shows it
                // rather than a previous cover while loading.
                if (icon == null || icon.isEmpty()) {
                    imageView.setImageResource(R.drawable.glass_button_bg);
                } else {
                    LiveTVActivity liveTVActivity = (LiveTVActivity) appCompatActivity;
                    // Glide decodes the image at 160×220 pixels, center-cropped, using its
                    // automatic disk caching.
                    RequestBuilder<android.graphics.drawable.Drawable> loadOptions = Glide.with(liveTVActivity)
                            .load(liveTVChannel.streamIcon).override(160, 220).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.glass_button_bg).error(R.drawable.glass_button_bg);
                    loadOptions.centerCrop().into(imageView);
                }
                // The overlay is hidden on every bind, including for recycled cards.
                seriesCardHolder.loaderOverlay.setVisibility(View.GONE);
                return convertView;
            default:
                View row = super.getView(position, convertView, parent);
                TextView textView = (TextView) row.findViewById(R.id.tvSeasonName);
                // The label comes from the activity's seasonNames at the same position, not from
                // the adapter item, so that list must match the adapter's order and be at least as
                // long.
                textView.setText("SEASON " + ((String) ((SeriesDetailActivity) appCompatActivity).seasonNames.get(position)));
                boolean isSelected = position == ((SeriesDetailActivity) appCompatActivity).selectedSeasonIndex;
                row.setActivated(isSelected);
                row.setSelected(isSelected);
                // Both branches set the colour and the shadow because rows are recycled; the
                // unselected branch clears any shadow left by a row that was selected before.
                if (isSelected) {
                    textView.setTextColor(Color.WHITE);
                    textView.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
                } else {
                    textView.setTextColor(-5197648);
                    textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                }
                // A new FocusScaleListener is set on every bind and replaces any earlier one on
                // the recycled row.
                row.setOnFocusChangeListener(new FocusScaleListener(4));
                return row;
        }
    }

    public SeriesListAdapter(LiveTVActivity liveTVActivity) {
        // Resource id 0 is passed because kind 0 inflates item_series_card itself and never calls
        // super.getView.
        super(liveTVActivity, 0, liveTVActivity.displayedChannels);
        this.viewKind = 0;
        this.activity = liveTVActivity;
    }

    /**
     * The first activity is stored for the season data; the second is only the Context passed to
     * ArrayAdapter.
     */
    public SeriesListAdapter(SeriesDetailActivity seriesDetailActivity, SeriesDetailActivity context, int resource, int textViewId, ArrayList seasons) {
        super(context, resource, textViewId, seasons);
        this.viewKind = 1;
        this.activity = seriesDetailActivity;
    }
}
