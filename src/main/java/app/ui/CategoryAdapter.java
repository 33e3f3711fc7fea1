/*
 * Binds a list of LiveTVCategory objects to rows inflated from item_category, for use by an
 * AdapterView. Nothing sets the public activity and categories fields except direct assignment, so
 * both must be assigned before the list asks for its count or views; a null categories list throws
 * in getCount. Each getView call rewrites every view state it touches, because rows are recycled.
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
import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.R;

import java.util.ArrayList;

/** List adapter for live TV categories. */
public final class CategoryAdapter extends BaseAdapter {
    public LiveTVActivity activity;
    /**
     * Raw list; getView casts each element to LiveTVCategory, so any other element type throws
     * ClassCastException.
     */
    public ArrayList categories;

    public CategoryAdapter() {
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

    @Override
    public final Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
        }
        LiveTVCategory cat = (LiveTVCategory) categories.get(position);
        TextView categoryNameText = convertView.findViewById(R.id.categoryNameText);
        TextView categoryTotalText = convertView.findViewById(R.id.categoryTotalText);
        ImageView lockIcon = convertView.findViewById(R.id.categoryLockIcon);
        categoryNameText.setText(cat.name);

        // A total of 12 shows as " (12)"; zero or a negative total hides the view with GONE, so it
        // takes no space.
        if (cat.total > 0) {
            categoryTotalText.setText(" (" + cat.total + ")");
            categoryTotalText.setVisibility(View.VISIBLE);
        } else {
            categoryTotalText.setText("");
            categoryTotalText.setVisibility(View.GONE);
        }

        // findViewById can return null here; when it does, the lock state is simply not shown.
        if (lockIcon != null) {
            lockIcon.setVisibility(cat.isLocked ? View.VISIBLE : View.GONE);
        }
        convertView.setBackgroundResource(R.drawable.category_item_bg);
        convertView.setActivated(cat.isSelected);
        convertView.setSelected(cat.isSelected);
        convertView.setOnFocusChangeListener(new FocusScaleListener(0));
        // The name colour is white either way, so only the shadow and the count colour change; the
        // shadow is cleared explicitly so a recycled row does not keep it.
        if (cat.isSelected) {
            categoryNameText.setTextColor(Color.WHITE);
            categoryNameText.setShadowLayer(2, 1, 1, Color.BLACK);
            categoryTotalText.setTextColor(Color.WHITE);
        } else {
            categoryNameText.setTextColor(Color.WHITE);
            categoryNameText.setShadowLayer(0, 0, 0, 0);
            categoryTotalText.setTextColor(0xFFB0B0B0);
        }
        return convertView;
    }
}
