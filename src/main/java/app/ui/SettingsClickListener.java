/*
 * Dispatches clicks on the settings screen by the action code fixed at construction. One class
 * serves many buttons: codes 0 to 13 finish the screen, clear the cache, show the promo, about,
 * contact or parental PIN dialogs, open web pages, show info popups or switch side tabs. Any other
 * code builds the player-settings dialog. That dialog creates a second instance with action 6 for
 * its info icons. It wires its choices to other listeners through one-element arrays that are
 * shared with the save listener.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 through 13 each have a case, and every other value
     * opens the player dialog.
     */
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        SettingsActivity settingsActivity = activity;
        // Default is written first but runs only when no case matches, so it does not catch the
        // numbered codes.
        switch (action) {
        default: {
            // Player settings dialog
            Dialog playerDialog = new Dialog(settingsActivity);
            playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            playerDialog.setContentView(R.layout.dialog_player_setup);
            if (playerDialog.getWindow() != null) {
                playerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Switch hwSwitch = (Switch)playerDialog.findViewById(R.id.swHwAccel);
            Switch autoStartSwitch = (Switch)playerDialog.findViewById(R.id.swAutoStart);
            Switch pipSwitch = (Switch)playerDialog.findViewById(R.id.swPipMode);
            Switch hideLockedSwitch = (Switch)playerDialog.findViewById(R.id.swHideLocked);
            Switch autoPlaySwitch = (Switch)playerDialog.findViewById(R.id.swAutoPlayLast);
            TextView ratioFit = (TextView)playerDialog.findViewById(R.id.btnRatioFit);
            TextView ratioFill = (TextView)playerDialog.findViewById(R.id.btnRatioFill);
            TextView ratioZoom = (TextView)playerDialog.findViewById(R.id.btnRatioZoom);
            TextView ratioStretch = (TextView)playerDialog.findViewById(R.id.btnRatioStretch);
            TextView bufferSmall = (TextView)playerDialog.findViewById(R.id.btnBufferSmall);
            TextView bufferMed = (TextView)playerDialog.findViewById(R.id.btnBufferMed);
            TextView bufferLarge = (TextView)playerDialog.findViewById(R.id.btnBufferLarge);
            TextView saveButton = (TextView)playerDialog.findViewById(R.id.btnSavePlayerSettings);
            // One instance with action 6 serves all five info icons, and case 6 tells them apart
            // by view id.
            SettingsClickListener infoListener = new SettingsClickListener(settingsActivity, 6);
            playerDialog.findViewById(R.id.infoHw).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoStealth).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoAutoPlay).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoPip).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoInstant).setOnClickListener(infoListener);
            // The switches are null-checked so a layout lacking one still works. The ratio, buffer
            // and save views are not checked, so the layout must contain them.
            if (hwSwitch != null) {
                // Hardware acceleration and picture-in-picture default to on when unset. The other
                // three switches default to off.
                hwSwitch.setChecked(settingsActivity.playerPrefs.getBoolean("hw_acceleration", true));
            }
            if (autoStartSwitch != null) {
                autoStartSwitch.setChecked(settingsActivity.playerPrefs.getBoolean("auto_start_boot", false));
            }
            if (pipSwitch != null) {
                pipSwitch.setChecked(settingsActivity.playerPrefs.getBoolean("pip_mode_enabled", true));
            }
            if (hideLockedSwitch != null) {
                hideLockedSwitch.setChecked(settingsActivity.playerPrefs.getBoolean("hide_locked_categories", false));
            }
            if (autoPlaySwitch != null) {
                autoPlaySwitch.setChecked(settingsActivity.playerPrefs.getBoolean("auto_play_last_channel", false));
            }
            // The one-element arrays are passed as the same objects to the selection listeners and
            // to SavePlayerSettingsListener, so save reads whatever value the arrays hold when it
            // is clicked.
            int[] aspectRatio = {settingsActivity.playerPrefs.getInt("default_aspect_ratio", 0)};
            int[] bufferSize = new int[1];
            // The default of 1000 falls in the medium bucket below.
            bufferSize[0] = settingsActivity.playerPrefs.getInt("buffer_size", 1000);
            RatioSelectListener ratioListener = new RatioSelectListener(ratioFit, ratioFill, ratioZoom, ratioStretch, aspectRatio, 1);
            ratioFit.setOnClickListener(ratioListener);
            ratioFill.setOnClickListener(ratioListener);
            ratioZoom.setOnClickListener(ratioListener);
            ratioStretch.setOnClickListener(ratioListener);
            // Only the stored value is highlighted here: 0 is Fit, 3 Fill, 4 Zoom, and any other
            // value, such as 1 or 2, is Stretch.
            int ratio = aspectRatio[0];
            if (ratio == 0) {
                ratioFit.setBackgroundResource(R.drawable.card_glow_bg);
            } else if (ratio == 3) {
                ratioFill.setBackgroundResource(R.drawable.card_glow_bg);
            } else if (ratio == 4) {
                ratioZoom.setBackgroundResource(R.drawable.card_glow_bg);
            } else {
                ratioStretch.setBackgroundResource(R.drawable.card_glow_bg);
            }
            OptionSelectListener bufferListener = new OptionSelectListener(bufferSmall, bufferMed, bufferLarge, bufferSize, 0);
            bufferSmall.setOnClickListener(bufferListener);
            bufferMed.setOnClickListener(bufferListener);
            bufferLarge.setOnClickListener(bufferListener);
            // Only 500 and 3000 map to small and large. The default of 1000, or any other value
            // such as 2000, highlights medium.
            int buffer = bufferSize[0];
            if (buffer == 500) {
                bufferSmall.setBackgroundResource(R.drawable.card_glow_bg);
            } else if (buffer == 3000) {
                bufferLarge.setBackgroundResource(R.drawable.card_glow_bg);
            } else {
                bufferMed.setBackgroundResource(R.drawable.card_glow_bg);
            }
            // The save listener receives the dialog along with the switches and both arrays.
            saveButton.setOnClickListener(new SavePlayerSettingsListener(settingsActivity, hwSwitch, autoStartSwitch, pipSwitch, hideLockedSwitch, autoPlaySwitch, aspectRatio, bufferSize, playerDialog));
            // The info icons are made unfocusable so D-pad navigation moves between the real
            // controls.
            playerDialog.findViewById(R.id.infoHw).setFocusable(false);
            playerDialog.findViewById(R.id.infoStealth).setFocusable(false);
            playerDialog.findViewById(R.id.infoAutoPlay).setFocusable(false);
            playerDialog.findViewById(R.id.infoPip).setFocusable(false);
            playerDialog.findViewById(R.id.infoInstant).setFocusable(false);
            // A single listener with code 6 is shared by every focusable control in the dialog.
            // The switches are attached only when present.
            FocusScaleListener focusListener = new FocusScaleListener(6);
            if (hwSwitch != null) {
                hwSwitch.setOnFocusChangeListener(focusListener);
            }
            if (hideLockedSwitch != null) {
                hideLockedSwitch.setOnFocusChangeListener(focusListener);
            }
            if (autoPlaySwitch != null) {
                autoPlaySwitch.setOnFocusChangeListener(focusListener);
            }
            if (pipSwitch != null) {
                pipSwitch.setOnFocusChangeListener(focusListener);
            }
            if (autoStartSwitch != null) {
                autoStartSwitch.setOnFocusChangeListener(focusListener);
            }
            ratioFit.setOnFocusChangeListener(focusListener);
            ratioFill.setOnFocusChangeListener(focusListener);
            ratioZoom.setOnFocusChangeListener(focusListener);
            ratioStretch.setOnFocusChangeListener(focusListener);
            bufferSmall.setOnFocusChangeListener(focusListener);
            bufferMed.setOnFocusChangeListener(focusListener);
            bufferLarge.setOnFocusChangeListener(focusListener);
            saveButton.setOnFocusChangeListener(focusListener);
            playerDialog.show();
            // Focus is requested after show, so D-pad navigation starts on the hardware switch.
            if (hwSwitch != null) {
                hwSwitch.requestFocus();
            }
            break;
        }

        case 13:
            // An empty or unset PIN means none has been created, so the PIN setup flow opens
            // instead of the unlock check.
            if (settingsActivity.parentalPrefs.getString("parental_pin", "").isEmpty()) {
                settingsActivity.showParentalPinDialog();
                break;
            }
            android.app.Dialog dialog = new android.app.Dialog(settingsActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The setup layout is reused for unlocking by relabeling its title, subtitle, hint and
            // button below.
            dialog.setContentView(R.layout.dialog_parental_setup_landscape);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            android.widget.EditText edittext = (android.widget.EditText)dialog.findViewById(R.id.etParentalPin);
            android.widget.TextView textview = (android.widget.TextView)dialog.findViewById(R.id.btnSavePin);
            android.widget.TextView cancelButton = (android.widget.TextView)dialog.findViewById(R.id.btnCancelPin);
            android.widget.TextView title = (android.widget.TextView)dialog.findViewById(R.id.tvParentalTitle);
            android.widget.TextView subtitle = (android.widget.TextView)dialog.findViewById(R.id.tvParentalSubTitle);
            title.setText("SECURITY CHECK");
            subtitle.setText("Enter PIN to access Parental Settings");
            edittext.setHint("PIN");
            textview.setText("UNLOCK");
            // Action 1 of SettingsDialogClickListener handles the unlock, reading the entered text
            // from the same EditText.
            textview.setOnClickListener(new SettingsDialogClickListener(settingsActivity, edittext, dialog, 1));
            cancelButton.setOnClickListener(new DismissDialogListener(dialog, 11));
            android.widget.TextView forgotPin = (android.widget.TextView)dialog.findViewById(R.id.btnForgotPin);
            // The forgot-PIN button is optional in the layout. When present, it is shown and
            // routed to SwitchClickListener action 5.
            if (forgotPin != null) {
                forgotPin.setVisibility(View.VISIBLE);
                forgotPin.setOnClickListener(new SwitchClickListener(5, settingsActivity, dialog));
            }
            dialog.show();
            // Resized only after show, once the dialog window exists.
            settingsActivity.resizeDialog(dialog);
            break;

        case 0:
            settingsActivity.finish();
            break;

        case 1:
            try {
                // Deletes the app cache directory through the activity's recursive helper. Any
                // exception thrown shows the error toast instead of the success one.
                SettingsActivity.deleteRecursively(settingsActivity.getCacheDir());
                Toast.makeText(settingsActivity, "App Cache Cleared Successfully", Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception1) {
                Toast.makeText(settingsActivity, "Error clearing cache", Toast.LENGTH_SHORT).show();
            }
            break;

        case 2:
            android.app.Dialog promoDialog = new android.app.Dialog(settingsActivity);
            promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoDialog.setContentView(R.layout.dialog_promo);
            if (promoDialog.getWindow() != null) {
                promoDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                // 85 percent of the screen width, for example 1920 px gives 1632 px, with the
                // height wrapping the content.
                int width = (int)(settingsActivity.getResources().getDisplayMetrics().widthPixels * 0.85);
                promoDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            android.widget.EditText promoInput = (android.widget.EditText)promoDialog.findViewById(R.id.etPromoCode);
            promoDialog.findViewById(R.id.btnCancelPromo).setOnClickListener(new DismissDialogListener(promoDialog, 9));
            // Action 0 of SettingsDialogClickListener handles submission with the promo EditText.
            promoDialog.findViewById(R.id.btnSubmitPromo).setOnClickListener(new SettingsDialogClickListener(settingsActivity, promoInput, promoDialog, 0));
            promoDialog.show();
            break;

        case 3:
            android.app.Dialog aboutDialog = new android.app.Dialog(settingsActivity);
            aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            aboutDialog.setContentView(R.layout.dialog_about_version);
            if (aboutDialog.getWindow() != null) {
                aboutDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            android.widget.TextView versionText = (android.widget.TextView)aboutDialog.findViewById(R.id.tvAppVersion);
            android.widget.TextView expiryText = (android.widget.TextView)aboutDialog.findViewById(R.id.tvAppExpiry);
            try {
                // Reads the installed versionName from the package manager, prefixed with "v". If
                // the lookup throws, a fixed label is shown.
                versionText.setText((new StringBuilder()).append("v").append(settingsActivity.getPackageManager().getPackageInfo(settingsActivity.getPackageName(), 0).versionName).toString());
            }
            catch (Exception exception2) {
                versionText.setText("v2.2.4");
            }
            // The expiry comes from the intent that launched the activity. A null or empty extra
            // shows a fixed fallback label.
            String expiry = settingsActivity.getIntent().getStringExtra("expiry");
            String expiryLabel;
            if (expiry != null && !expiry.isEmpty()) {
                expiryLabel = expiry;
            } else {
                expiryLabel = "01/04/2026";
            }
            expiryText.setText(expiryLabel);
            aboutDialog.findViewById(R.id.btnCloseAbout).setOnClickListener(new DismissDialogListener(aboutDialog, 12));
            aboutDialog.show();
            break;

        case 4:
            android.app.Dialog contactDialog = new android.app.Dialog(settingsActivity);
            contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            contactDialog.setContentView(R.layout.dialog_contact_support);
            if (contactDialog.getWindow() != null) {
                contactDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            contactDialog.findViewById(R.id.btnCloseContact).setOnClickListener(new DismissDialogListener(contactDialog, 10));
            contactDialog.show();
            break;

        case 5:
            // Cases 5, 7, 8 and 9 each hand a fixed page address to the activity's openUrl.
            settingsActivity.openUrl("https://www.media-app.example/privacy.php");
            break;

        case 6:
            // Dispatches on the clicked view's id. An id that matches none of the five info icons
            // does nothing.
            int clickedId = view.getId();
            if (clickedId == R.id.infoHw) {
                settingsActivity.showInfoPopup(view, "Hardware Decoding", "Uses GPU for smooth playback", "Reduces battery consumption",
                        "Supports 4K/UHD streams");
            } else if (clickedId == R.id.infoStealth) {
                settingsActivity.showInfoPopup(view, "Hide Adult Categories", "Removes XXX/18+/Adult categories from list",
                        "Useful for family or kids mode", "Toggle OFF to show them again");
            } else if (clickedId == R.id.infoAutoPlay) {
                settingsActivity.showInfoPopup(view, "Auto-Play Last", "Resumes last session", "Saves navigation time",
                        "Plays on app launch");
            } else if (clickedId == R.id.infoPip) {
                settingsActivity.showInfoPopup(view, "PIP Mode", "Floating mini-player", "Watch while using apps",
                        "Adjustable window size");
            } else if (clickedId == R.id.infoInstant) {
                settingsActivity.showInfoPopup(view, "Instant Launch", "Starts on device boot", "Immediate stream access",
                        "Ideal for Android TV");
            }
            break;

        case 7:
            settingsActivity.openUrl("https://www.media-app.example/terms.php");
            break;

        case 8:
            settingsActivity.openUrl("https://www.media-app.example/faq.php");
            break;

        case 9:
            settingsActivity.openUrl("https://www.media-app.example/help.php");
            break;

        case 10:
            // Cases 10, 11 and 12 select side tabs 0, 1 and 2 in the same order.
            settingsActivity.selectSideTab(0);
            break;

        case 11:
            settingsActivity.selectSideTab(1);
            break;

        case 12:
            settingsActivity.selectSideTab(2);
            break;
        }
    }
}
