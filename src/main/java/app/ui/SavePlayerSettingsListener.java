/*
 * Writes the player settings dialog's choices to the activity's playerPrefs as one batched edit,
 * then confirms with a toast and closes the dialog. Switch states are read at click time, not when
 * the listener is built, so toggles made while the dialog is open are what gets saved.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.syvaro.app.SettingsActivity;

// Saves the options of the player settings dialog
public final class SavePlayerSettingsListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final Switch hwAccelSwitch;
    public final Switch autoStartSwitch;
    public final Switch pipSwitch;
    public final Switch hideLockedSwitch;
    public final Switch autoPlaySwitch;
    /**
     * One-element arrays let any code sharing them change the chosen aspect ratio and buffer size
     * after this listener is built; onClick reads index 0 at click time.
     */
    public final int[] aspectRatioHolder;
    public final int[] bufferSizeHolder;
    public final Dialog dialog;

    public SavePlayerSettingsListener(SettingsActivity activity, Switch hwAccelSwitch, Switch autoStartSwitch, Switch pipSwitch, Switch hideLockedSwitch, Switch autoPlaySwitch, int[] aspectRatioHolder, int[] bufferSizeHolder, Dialog dialog) {
        this.activity = activity;
        this.hwAccelSwitch = hwAccelSwitch;
        this.autoStartSwitch = autoStartSwitch;
        this.pipSwitch = pipSwitch;
        this.hideLockedSwitch = hideLockedSwitch;
        this.autoPlaySwitch = autoPlaySwitch;
        this.aspectRatioHolder = aspectRatioHolder;
        this.bufferSizeHolder = bufferSizeHolder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        SharedPreferences.Editor edit = activity.playerPrefs.edit();
        CompoundButton hwAccelSwitch = this.hwAccelSwitch;
        // A null switch skips its key, so the earlier stored value, if any, is kept rather than
        // overwritten with false.
        if (hwAccelSwitch != null) edit.putBoolean("hw_acceleration", hwAccelSwitch.isChecked());
        CompoundButton autoStartSwitch = this.autoStartSwitch;
        if (autoStartSwitch != null) edit.putBoolean("auto_start_boot", autoStartSwitch.isChecked());
        CompoundButton pipSwitch = this.pipSwitch;
        if (pipSwitch != null) edit.putBoolean("pip_mode_enabled", pipSwitch.isChecked());
        CompoundButton hideLockedSwitch = this.hideLockedSwitch;
        if (hideLockedSwitch != null) edit.putBoolean("hide_locked_categories", hideLockedSwitch.isChecked());
        CompoundButton autoPlaySwitch = this.autoPlaySwitch;
        if (autoPlaySwitch != null) edit.putBoolean("auto_play_last_channel", autoPlaySwitch.isChecked());
        // Unlike the switches, both integers are written on every save, taken from index 0 of each
        // holder.
        edit.putInt("default_aspect_ratio", aspectRatioHolder[0]);
        edit.putInt("buffer_size", bufferSizeHolder[0]);
        // apply() queues the write and returns at once, so the toast and the dismissal do not wait
        // for the disk.
        edit.apply();
        String text = "Player Settings Updated";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
