/*
 * Handles clicks for three dialogs, chosen by mode, reusing the same five generic fields with
 * different types in each. Mode 0 checks an entered parental PIN against the expected one. Mode 1
 * highlights one of four aspect-ratio buttons and records its code. Mode 2 checks and saves a new
 * PIN with a recovery answer. Each branch casts the fields to the types its mode expects, so a
 * wrong mode for the given objects fails with ClassCastException.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

public final class RatioSelectListener implements View.OnClickListener {
    public final int mode; // 0 for PIN verify, 1 for Ratio select, 2 for PIN setup
    public final KeyEvent.Callback target;
    public final TextView view;
    public final Object expected;
    public final KeyEvent.Callback dialog;
    public final Object extra;

    public RatioSelectListener(KeyEvent.Callback target, TextView view, Object expected, KeyEvent.Callback dialog, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.expected = expected;
        this.dialog = dialog;
        this.extra = extra;
    }

    /**
     * Builds a mode 2 listener: expected holds the answer field and extra holds the question
     * spinner.
     */
    public RatioSelectListener(SettingsActivity activity, EditText etNewPin, EditText etSecurityAnswer, Spinner spSecurityQuestion, Dialog dialog) {
        this.mode = 2;
        this.target = activity;
        this.view = etNewPin;
        this.expected = etSecurityAnswer;
        this.extra = spSecurityQuestion;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KeyEvent.Callback dialog = this.dialog;
        Object extra = this.extra;
        Object expected = this.expected;
        View view = (View) this.view;
        KeyEvent.Callback target = this.target;
        
        if (mode == 0) {
            LiveTVActivity instance = (LiveTVActivity) target;
            EditText etPin = (EditText) view;
            String expectedPin = (String) expected;
            Dialog pinDialog = (Dialog) dialog;
            Runnable successAction = (Runnable) extra;
            
            String enteredPin = etPin.getText().toString();
            
            // Compares the text exactly, so surrounding spaces or a null expected PIN count as a
            // mismatch.
            if (enteredPin.equals(expectedPin)) {
                instance.showLockedChannels = true;
                pinDialog.dismiss();
                // Runs only after showLockedChannels is set and the dialog is dismissed, so the
                // action already sees locked channels as visible.
                successAction.run();
            } else {
                etPin.setText("");
                instance.showParentalToast("ACCESS DENIED", "Incorrect PIN", "The PIN you entered is wrong. Please try again.", Color.parseColor("#FF4D4D"));
            }
        } else if (mode == 1) {
            ((TextView) target).setBackgroundResource(R.drawable.glass_button_bg);
            // All four ratio buttons are reset before the clicked one is highlighted, so only one
            // shows the glow at a time.
            view.setBackgroundResource(R.drawable.glass_button_bg);
            ((TextView) expected).setBackgroundResource(R.drawable.glass_button_bg);
            ((TextView) dialog).setBackgroundResource(R.drawable.glass_button_bg);
            v.setBackgroundResource(R.drawable.card_glow_bg);
            
            // The one-element array is shared by reference, so the chosen code is visible to
            // whoever holds it. Fit gives 0, Stretch 1, Fill 3 and Zoom 4; any other view id
            // leaves the value unchanged.
            int[] tempRatio = (int[]) extra;
            int vId = v.getId();
            if (vId == R.id.btnRatioFit) {
                tempRatio[0] = 0;
            } else if (vId == R.id.btnRatioFill) {
                tempRatio[0] = 3;
            } else if (vId == R.id.btnRatioZoom) {
                tempRatio[0] = 4;
            } else if (vId == R.id.btnRatioStretch) {
                tempRatio[0] = 1;
            }
        } else {
            SettingsActivity instance = (SettingsActivity) target;
            EditText etNewPin = (EditText) view;
            EditText etSecurityAnswer = (EditText) expected;
            Spinner spSecurityQuestion = (Spinner) extra;
            Dialog pinDialog = (Dialog) dialog;
            
            String newPin = etNewPin.getText().toString();
            // Only the length is checked, so any four characters are accepted as a PIN.
            if (newPin.length() != 4) {
                Toast.makeText(instance, "Please enter a 4-digit PIN", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // A null answer field counts as empty, so the save is refused with a toast.
            String answer = (etSecurityAnswer != null) ? etSecurityAnswer.getText().toString().trim() : "";
            if (answer.isEmpty()) {
                Toast.makeText(instance, "Please answer the recovery question", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // With no spinner, question index 0 is stored.
            int qIndex = (spSecurityQuestion != null) ? spSecurityQuestion.getSelectedItemPosition() : 0;
            // The answer is stored trimmed and lower-cased, so a later comparison that normalises
            // input the same way ignores case; apply writes in the background.
            instance.parentalPrefs.edit()
                    .putString("parental_pin", newPin)
                    .putInt("security_q_index", qIndex)
                    .putString("security_answer", answer.toLowerCase())
                    .apply();
            
            pinDialog.dismiss();
            instance.showParentalWarning("SUCCESS", "Parental PIN Saved", "Your PIN and recovery question are securely stored.", Color.parseColor("#4CD964"), R.drawable.ic_check_custom);
        }
    }
}
