/*
 * Handles clicks for two unrelated settings dialogs, reading the untyped target, textField, answer
 * and extra fields differently per mode. Mode 0 treats the first three as buffer option buttons
 * and extra as a one-element int array; other modes treat target as the SettingsActivity,
 * textField as the answer input, answer as the expected string and extra as the dialog to close.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

// Mode 0: buffer size option buttons; otherwise: security answer check before resetting the parental PIN
public final class OptionSelectListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;
    public final TextView textField;
    public final Object answer;
    public final Object extra;

    public OptionSelectListener(KeyEvent.Callback target, TextView textField, Object answer, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.textField = textField;
        this.answer = answer;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object extra = this.extra;
        Object answer = this.answer;
        View textField = this.textField;
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0: {
                ((TextView) target).setBackgroundResource(R.drawable.glass_button_bg);
                textField.setBackgroundResource(R.drawable.glass_button_bg);
                ((TextView) answer).setBackgroundResource(R.drawable.glass_button_bg);
                // All three option backgrounds are reset before the clicked view is highlighted,
                // so the highlight survives when the clicked view is one of them.
                view.setBackgroundResource(R.drawable.card_glow_bg);
                int id = view.getId();
                int[] buffRef = (int[]) extra;
                // The chosen button writes 500, 1000 or 3000 into buffRef[0]; a view with any
                // other id leaves the stored value as it was.
                if (id == R.id.btnBufferSmall) buffRef[0] = 500;
                else if (view.getId() == R.id.btnBufferMed) buffRef[0] = 1000;
                else if (view.getId() == R.id.btnBufferLarge) buffRef[0] = 3000;
                break;
            }
            default: {
                SettingsActivity activity = (SettingsActivity) target;
                EditText input = (EditText) textField;
                // The typed text is trimmed and lowercased before an exact equals, so " Rex "
                // matches only if the expected answer is already "rex".
                String typed = input.getText().toString().trim().toLowerCase();
                if (typed.isEmpty()) {
                    String text = "Please enter your answer";
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } else if (typed.equals((String) answer)) {
                    ((Dialog) extra).dismiss();
                    // The PIN is removed before showParentalPinDialog runs, so that dialog finds
                    // no stored parental_pin.
                    activity.parentalPrefs.edit().remove("parental_pin").apply();
                    String text = "Verified! Please set a new PIN.";
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    activity.showParentalPinDialog();
                } else {
                    // A wrong answer clears the field so the next attempt starts empty, and the
                    // dialog stays open.
                    input.setText("");
                    activity.showParentalWarning(
                        "ACCESS DENIED",
                        "Incorrect PIN",
                        "The PIN you entered is wrong. Please try again.",
                        Color.parseColor("#FF4D4D"),
                        R.drawable.ic_lock_custom
                    );
                }
                break;
            }
        }
    }
}
