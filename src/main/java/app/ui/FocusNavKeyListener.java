/*
 * Moves D-pad focus between the settings screen's side buttons and content buttons, with one
 * listener instance per mode. Modes 0 to 2 jump right to a content button looked up by id on each
 * key press, while modes 3, 4 and any higher value jump left to a side button held in a field of
 * the activity.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

// ── Focus Navigation ──────────────────────────────────────────────────────

public final class FocusNavKeyListener implements View.OnKeyListener {
    public final int mode;
    public final SettingsActivity activity;

    public FocusNavKeyListener(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                // Only ACTION_DOWN in the expected direction is handled; returning true consumes
                // it so the default focus search does not move focus too, while any other key and
                // the matching ACTION_UP return false and are handled normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.findViewById(R.id.btnParentalControl).requestFocus();
                    return true;
                }
                return false;
            case 1:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.findViewById(R.id.btnContactUs).requestFocus();
                    return true;
                }
                return false;
            case 2:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.findViewById(R.id.btnPrivacyPolicy).requestFocus();
                    return true;
                }
                return false;
            case 3:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // These side button fields are read at key time, so they must be assigned
                    // before the listener fires or the call throws.
                    activity.generalSideButton.requestFocus();
                    return true;
                }
                return false;
            case 4:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    activity.appInfoSideButton.requestFocus();
                    return true;
                }
                return false;
            default:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    activity.legalSideButton.requestFocus();
                    return true;
                }
                return false;
        }
    }
}
