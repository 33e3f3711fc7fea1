package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvaro.app.R;
import com.syvaro.app.SeriesDetailActivity;

import java.util.ArrayList;

public final class EpisodeListAdapter extends ArrayAdapter<EpisodeInfo> {
    public final SeriesDetailActivity activity;

    /**
     * context is the adapter context, and activity is read only for selectedEpisodeIndex.
     * Resource 0 is never used for inflation because getView inflates its own layout.
     */
    public EpisodeListAdapter(SeriesDetailActivity activity, SeriesDetailActivity context, ArrayList<EpisodeInfo> items) {
        super(context, 0, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_episode_simple, parent, false);
        }
        
        EpisodeInfo item = getItem(position);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tvEpisodeNumber);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvEpisodeTitle);
        
        // position is the row index. Labels are 1-based and zero-padded: position 0 shows
        // "E01" and 99 shows "E100".
        tvNum.setText("E" + String.format("%02d", position + 1));
        tvTitle.setText(item.title);
        
        boolean isSelected = (position == activity.selectedEpisodeIndex);
        // Recycled rows must reset selection state, colours and shadow on every bind, or a reused
        // view keeps the previous row's highlight.
        convertView.setActivated(isSelected);
        convertView.setSelected(isSelected);
        
        if (isSelected) {
            tvNum.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        } else {
            tvNum.setTextColor(Color.parseColor("#FFD700"));
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        
        // Setting the listener on each bind replaces the one left on the recycled view.
        convertView.setOnFocusChangeListener(new FocusScaleListener(5));
        return convertView;
    }
}
