/*
 * Gives a focused view a grow-and-lift effect and undoes it when focus leaves, with the style
 * chosen by the kind passed at construction. Kind 0 changes scale and elevation at once. Kinds 1,
 * 6 and the default animate scale over 150 ms, while kinds 2 to 5 animate scale and translationZ
 * over 300 ms, overshooting on gain and decelerating on loss. Losing focus always returns scale to
 * 1 and any Z lift to 0. The adapters attach kind 0 to category rows and kind 1 to channel rows.
 */
package app.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/** Scales views up while they have focus. */
public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusScaleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Scale grows around the view's pivot, by default its centre, so a 200 px wide row at 1.05
        // draws 210 px wide and spills 5 px past each side without changing layout.
        switch (kind) {
            case 0: // category items
                if (hasFocus) {
                    // Set directly with no animation, so the change is instant; elevation is set
                    // outright here and in kind 1, unlike the animated translationZ of kinds 2 to
                    // 5.
                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);
                    v.setElevation(8.0f);
                } else {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    v.setElevation(0.0f);
                }
                break;
            case 1: // channel items
                if (hasFocus) {
                    // A new animation on the same property replaces one still running, so quick
                    // focus changes reverse from the current scale instead of jumping.
                    v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).start();
                    v.setElevation(8.0f);
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                    v.setElevation(0.0f);
                }
                break;
            case 2:
                if (hasFocus) {
                    // OvershootInterpolator with tension 1.5 briefly passes 1.15 before settling;
                    // losing focus uses DecelerateInterpolator, so the return does not overshoot.
                    v.animate().scaleX(1.15f).scaleY(1.15f)
                            .translationZ(8.0f)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .setDuration(300).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .translationZ(0.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300).start();
                }
                break;
            // Kinds 3, 4 and 5 behave identically: a 1.08 scale with the same overshoot, duration
            // and Z lift.
            case 3:
                if (hasFocus) {
                    v.animate().scaleX(1.08f).scaleY(1.08f)
                            .translationZ(8.0f)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .setDuration(300).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .translationZ(0.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300).start();
                }
                break;
            case 4:
                if (hasFocus) {
                    v.animate().scaleX(1.08f).scaleY(1.08f)
                            .translationZ(8.0f)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .setDuration(300).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .translationZ(0.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300).start();
                }
                break;
            case 5:
                if (hasFocus) {
                    v.animate().scaleX(1.08f).scaleY(1.08f)
                            .translationZ(8.0f)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .setDuration(300).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .translationZ(0.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300).start();
                }
                break;
            // Kind 6 reaches kind 2's 1.15 scale but over 150 ms, with no interpolator set here
            // and no Z change.
            case 6:
                if (hasFocus) {
                    v.animate().scaleX(1.15f).scaleY(1.15f)
                            .setDuration(150).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(150).start();
                }
                break;
            default:
                if (hasFocus) {
                    v.animate().scaleX(1.05f).scaleY(1.05f)
                            .setDuration(150).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(150).start();
                }
                break;
        }
    }
}
