/*
 * Focus listener that animates a view's scale and elevation as focus moves between controls.
 */
package app.ui;

import android.view.View;

import com.syvaro.app.PlaylistManagerActivity;

/**
 * Focus listener; kind 0 scales a focused view for a manager screen.
 */
public final class FocusAnimationListener implements View.OnFocusChangeListener {
    public final int kind;

    /**
     * For kind 0 this must be a PlaylistManagerActivity, used to turn 6 dp of elevation into
     * pixels.
     */
    public final Object target;

    public FocusAnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Object target = this.target;
        // Any kind other than 0 ignores focus changes.
        switch (this.kind) {
            case 0:
                if (hasFocus) {
                    // A focused view grows 6% over 120 ms; losing focus returns it to scale 1 and
                    // zero elevation.
                    view.animate().scaleX(1.06F).scaleY(1.06F).setDuration(120L).start();
                    view.setElevation(((PlaylistManagerActivity) target).dpToPx(6));
                } else {
                    view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).start();
                    view.setElevation(0.0F);
                }

                return;
        }

    }
}
