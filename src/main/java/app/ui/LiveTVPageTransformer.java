/*
 * Gives the channel pager a 3D carousel look: each page tilts, shrinks, fades and sinks in
 * proportion to its distance from the centre.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.syvaro.app.R;

public final class LiveTVPageTransformer implements ViewPager2.PageTransformer {
    @Override // androidx.viewpager2.widget.ViewPager2.PageTransformer
    public final void transformPage(View view, float position) {
        float distance = Math.abs(position);
        float closeness = 1.0f - distance;
        view.setTranslationZ(closeness * 100.0f);
        view.setRotationX(position * 35.0f);
        // Example: position 0.5 gives scale 0.9 and alpha 0.5; scale bottoms out at 0.8 from
        // distance 1, and alpha at 0.3 from distance 0.7.
        float scale = Math.max(0.8f, 1.0f - (distance * 0.2f));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(Math.max(0.3f, closeness));
        View container = view.findViewById(R.id.swipeChannelContainer);
        if (container != null) {
            // Only a page within 0.1 of the centre gets the orange highlight; the others get a
            // translucent blue tint.
            if (distance < 0.1f) {
                container.setBackgroundColor(Color.parseColor("#FF8C00"));
                container.setAlpha(1.0f);
            } else {
                container.setBackgroundColor(Color.parseColor("#330055FF"));
            }
        }
    }
}
