/*
 * View holder that caches a series card's cover, name label and loading overlay for reuse.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SeriesCardHolder {
    public ImageView coverImage;
    public View loaderOverlay;
    public TextView nameLabel;
}
