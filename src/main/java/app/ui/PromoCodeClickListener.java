/*
 * Checks the promo code typed into a dialog and sends it to ApiClient.redeemCode with an
 * AppConfigFetcher that holds the dialog. The host is cast to MainActivity for mode 0 and to
 * PlayerActivity for any other mode, so the mode must match the real host type or the click throws
 * ClassCastException.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvaro.app.MainActivity;
import com.syvaro.app.PlayerActivity;

import app.api.ApiClient;

/** Submits an entered promo code (mode 0 -> MainActivity, otherwise PlayerActivity). */
public final class PromoCodeClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatActivity host;
    public final EditText input;
    public final Dialog dialog;

    public PromoCodeClickListener(AppCompatActivity host, EditText input, Dialog dialog, int mode) {
        this.host = host;
        this.input = input;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        if (mode != 0) {
            PlayerActivity activity = (PlayerActivity) host;
            // Input is trimmed first, so a code of only spaces counts as empty and is never sent.
            String enteredPromo = input.getText().toString().trim();
            if (enteredPromo.isEmpty()) {
                Toast.makeText(activity, "Please enter a valid promo code", Toast.LENGTH_SHORT).show();
            } else {
                // The verifying toast appears before the request; the dialog is not dismissed here
                // and is only passed on to the fetcher.
                Toast.makeText(activity, "Verifying code...", Toast.LENGTH_SHORT).show();
                // The player path sends a device identifier from ApplicationIdHelper.getMacAddress, while the main path sends
                // activity.macAddress. The AppConfigFetcher mode (1 or 0) mirrors this branch.
                ApiClient.redeemCode(app.api.ApplicationIdHelper.getMacAddress(activity), enteredPromo, new AppConfigFetcher(1, activity, dialog));
            }
        } else {
            MainActivity activity = (MainActivity) host;
            String enteredPromo = input.getText().toString().trim();
            if (enteredPromo.isEmpty()) {
                Toast.makeText(activity, "Please enter a valid promo code", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Verifying code...", Toast.LENGTH_SHORT).show();
                ApiClient.redeemCode(activity.macAddress, enteredPromo, new AppConfigFetcher(0, activity, dialog));
            }
        }
    }
}
