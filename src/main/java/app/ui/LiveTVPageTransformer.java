package app.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.syvaro.app.R;

/**
 * Swipe channel pages: the centred page (offset 0) is raised, level and full size, fading and
 * tilting as it moves away.
 */
public final class LiveTVPageTransformer implements ViewPager2.PageTransformer {
    @Override // androidx.viewpager2.widget.ViewPager2.PageTransformer
    public final void transformPage(View view, float f) {
        float fAbs = Math.abs(f);
        float f2 = 1.0f - fAbs;
        view.setTranslationZ(f2 * 100.0f);
        view.setRotationX(f * 35.0f);
        // Scale falls 0.2 per page of offset and is clamped at 0.8, so from offset 1 on pages stay
        // at 80%.
        float fMax = Math.max(0.8f, 1.0f - (fAbs * 0.2f));
        view.setScaleX(fMax);
        view.setScaleY(fMax);
        view.setAlpha(Math.max(0.3f, f2));
        View viewFindViewById = view.findViewById(R.id.swipeChannelContainer);
        if (viewFindViewById != null) {
            // Only a page within 0.1 of centre is highlighted as the selected channel.
            if (fAbs < 0.1f) {
                viewFindViewById.setBackgroundColor(Color.parseColor("#FF8C00"));
                viewFindViewById.setAlpha(1.0f);
            } else {
                viewFindViewById.setBackgroundColor(Color.parseColor("#330055FF"));
            }
        }
    }
}
