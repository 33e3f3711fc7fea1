/*
 * Handles the confirm button of three settings dialogs, chosen by mode, each reading the same
 * EditText and closing the same dialog on success. Mode 0 sends a non-empty promo code to
 * ApiClient.redeemCode with the device MAC from ApplicationIdHelper, passing an AppConfigFetcher
 * in mode 2 with the dialog as the callback; mode 1 checks the entered PIN; other modes clear the
 * stored PIN after a typed confirmation.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

import app.api.ApiClient;

// Mode 0: promo code "Verify" button, mode 1: parental PIN check, otherwise: PIN reset confirmation
public final class SettingsDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsActivity activity;
    public final EditText input;
    public final Dialog dialog;

    public SettingsDialogClickListener(SettingsActivity activity, EditText input, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        Dialog dialog = this.dialog;
        EditText input = this.input;
        switch (mode) {
            case 0: {
                String code = input.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(activity, "Please enter a valid promo code", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Verifying code...", Toast.LENGTH_SHORT).show();
                    // The dialog is not closed here; it is handed to AppConfigFetcher with the
                    // activity, so what happens after the reply is left to that callback.
                    ApiClient.redeemCode(app.api.ApplicationIdHelper.getMacAddress(activity), code, new AppConfigFetcher(2, activity, dialog));
                }
                break;
            }
            case 1: {
                // The PIN is compared untrimmed and exactly; with no PIN stored the default is "",
                // so an empty entry matches and opens the PIN dialog.
                if (input.getText().toString().equals(activity.parentalPrefs.getString("parental_pin", ""))) {
                    dialog.dismiss();
                    activity.showParentalPinDialog();
                } else {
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
            default: {
                // The confirmation is trimmed and case-insensitive, so " reset " is accepted while
                // "RESET!" is not.
                if (!"RESET".equalsIgnoreCase(input.getText().toString().trim())) {
                    String text = "Type RESET to confirm";
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } else {
                    activity.parentalPrefs.edit().remove("parental_pin").apply();
                    dialog.dismiss();
                    Toast.makeText(activity, "PIN cleared. Please set a new one.", Toast.LENGTH_LONG).show();
                    activity.showParentalPinDialog();
                }
                break;
            }
        }
    }
}
