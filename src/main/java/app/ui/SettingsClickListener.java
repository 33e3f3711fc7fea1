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
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsactivity, int i) {
        action = i;
        activity = settingsactivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        SettingsActivity settingsactivity = activity;
        switch (action) {
        // Any action code not listed below, including the value this listener is created with for
        // the player settings, opens the player settings dialog.
        default: {
            // Player settings dialog
            Dialog playerDialog = new Dialog(settingsactivity);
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
            // One listener with action 6 serves all five info icons; the case 6 branch tells them
            // apart by the clicked view's id.
            SettingsClickListener infoListener = new SettingsClickListener(settingsactivity, 6);
            playerDialog.findViewById(R.id.infoHw).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoStealth).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoAutoPlay).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoPip).setOnClickListener(infoListener);
            playerDialog.findViewById(R.id.infoInstant).setOnClickListener(infoListener);
            if (hwSwitch != null) {
                hwSwitch.setChecked(settingsactivity.playerPrefs.getBoolean("hw_acceleration", true));
            }
            if (autoStartSwitch != null) {
                autoStartSwitch.setChecked(settingsactivity.playerPrefs.getBoolean("auto_start_boot", false));
            }
            if (pipSwitch != null) {
                pipSwitch.setChecked(settingsactivity.playerPrefs.getBoolean("pip_mode_enabled", true));
            }
            if (hideLockedSwitch != null) {
                hideLockedSwitch.setChecked(settingsactivity.playerPrefs.getBoolean("hide_locked_categories", false));
            }
            if (autoPlaySwitch != null) {
                autoPlaySwitch.setChecked(settingsactivity.playerPrefs.getBoolean("auto_play_last_channel", false));
            }
            // One-element arrays act as mutable holders shared by the option listeners and the
            // save listener, so a tap on an option is seen by save without reading preferences
            // again.
            int[] aspectRatio = {settingsactivity.playerPrefs.getInt("default_aspect_ratio", 0)};
            int[] bufferSize = new int[1];
            bufferSize[0] = settingsactivity.playerPrefs.getInt("buffer_size", 1000);
            RatioSelectListener ratioListener = new RatioSelectListener(ratioFit, ratioFill, ratioZoom, ratioStretch, aspectRatio, 1);
            ratioFit.setOnClickListener(ratioListener);
            ratioFill.setOnClickListener(ratioListener);
            ratioZoom.setOnClickListener(ratioListener);
            ratioStretch.setOnClickListener(ratioListener);
            int ratio = aspectRatio[0];
            // Stored ratio 0 highlights Fit, 3 Fill and 4 Zoom; every other value falls through to
            // Stretch, so an unknown stored value still shows one option lit.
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
            // The stored buffer value selects the glow: 500 is small, 3000 is large, and any other
            // value, including the default 1000, shows medium.
            bufferLarge.setOnClickListener(bufferListener);
            int buffer = bufferSize[0];
            if (buffer == 500) {
                bufferSmall.setBackgroundResource(R.drawable.card_glow_bg);
            } else if (buffer == 3000) {
                bufferLarge.setBackgroundResource(R.drawable.card_glow_bg);
            } else {
                bufferMed.setBackgroundResource(R.drawable.card_glow_bg);
            }
            // Save receives the same holder arrays and switch references the dialog shows; the
            // possibly null switches are passed as they are, so the save listener has to cope with
            // null.
            saveButton.setOnClickListener(new SavePlayerSettingsListener(settingsactivity, hwSwitch, autoStartSwitch, pipSwitch, hideLockedSwitch, autoPlaySwitch, aspectRatio, bufferSize, playerDialog));
            // The info icons are taken out of focus order so D-pad navigation moves between the
            // settings and save, not onto the icons.
            playerDialog.findViewById(R.id.infoHw).setFocusable(false);
            playerDialog.findViewById(R.id.infoStealth).setFocusable(false);
            playerDialog.findViewById(R.id.infoAutoPlay).setFocusable(false);
            playerDialog.findViewById(R.id.infoPip).setFocusable(false);
            playerDialog.findViewById(R.id.infoInstant).setFocusable(false);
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
            // Focus is requested only after show(), since the dialog's views must be attached to a
            // window before they can take focus.
            playerDialog.show();
            if (hwSwitch != null) {
                hwSwitch.requestFocus();
            }
            break;
        }

        case 13:
            // With no PIN stored yet, the PIN creation dialog opens instead of the unlock prompt;
            // an empty string means no PIN has been set.
            if (settingsactivity.parentalPrefs.getString("parental_pin", "").isEmpty()) {
                settingsactivity.showParentalPinDialog();
                break;
            }
            android.app.Dialog dialog = new android.app.Dialog(settingsactivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_parental_setup_landscape);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            android.widget.EditText edittext = (android.widget.EditText)dialog.findViewById(R.id.etParentalPin);
            android.widget.TextView textview = (android.widget.TextView)dialog.findViewById(R.id.btnSavePin);
            android.widget.TextView textview1 = (android.widget.TextView)dialog.findViewById(R.id.btnCancelPin);
            android.widget.TextView textview2 = (android.widget.TextView)dialog.findViewById(R.id.tvParentalTitle);
            android.widget.TextView textview3 = (android.widget.TextView)dialog.findViewById(R.id.tvParentalSubTitle);
            textview2.setText("SECURITY CHECK");
            textview3.setText("Enter PIN to access Parental Settings");
            edittext.setHint("PIN");
            textview.setText("UNLOCK");
            textview.setOnClickListener(new SettingsDialogClickListener(settingsactivity, edittext, dialog, 1));
            textview1.setOnClickListener(new DismissDialogListener(dialog, 11));
            android.widget.TextView textview4 = (android.widget.TextView)dialog.findViewById(R.id.btnForgotPin);
            if (textview4 != null) {
                textview4.setVisibility(View.VISIBLE);
                // The forgot-PIN link is optional in the layout, so it is made visible and wired
                // only when present.
                textview4.setOnClickListener(new SwitchClickListener(5, settingsactivity, dialog));
            }
            dialog.show();
            // Resizing happens after show(), when the dialog window has its layout attributes in
            // place.
            settingsactivity.resizeDialog(dialog);
            break;

        case 0:
            settingsactivity.finish();
            break;

        case 1:
            try {
                SettingsActivity.deleteRecursively(settingsactivity.getCacheDir());
                Toast.makeText(settingsactivity, "App Cache Cleared Successfully", Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception1) {
                Toast.makeText(settingsactivity, "Error clearing cache", Toast.LENGTH_SHORT).show();
            }
            break;

        case 2:
            android.app.Dialog dialog1 = new android.app.Dialog(settingsactivity);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_promo);
            if (dialog1.getWindow() != null) {
                dialog1.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                // The promo dialog is set to 85% of screen width, for example 918 px on a 1080 px
                // wide display, with height wrapping its content.
                int i = (int)(settingsactivity.getResources().getDisplayMetrics().widthPixels * 0.85);
                dialog1.getWindow().setLayout(i, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            android.widget.EditText edittext1 = (android.widget.EditText)dialog1.findViewById(R.id.etPromoCode);
            dialog1.findViewById(R.id.btnCancelPromo).setOnClickListener(new DismissDialogListener(dialog1, 9));
            dialog1.findViewById(R.id.btnSubmitPromo).setOnClickListener(new SettingsDialogClickListener(settingsactivity, edittext1, dialog1, 0));
            dialog1.show();
            break;

        case 3:
            android.app.Dialog dialog2 = new android.app.Dialog(settingsactivity);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.dialog_about_version);
            if (dialog2.getWindow() != null) {
                dialog2.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            android.widget.TextView textview5 = (android.widget.TextView)dialog2.findViewById(R.id.tvAppVersion);
            android.widget.TextView textview6 = (android.widget.TextView)dialog2.findViewById(R.id.tvAppExpiry);
            try {
                textview5.setText((new StringBuilder()).append("v").append(settingsactivity.getPackageManager().getPackageInfo(settingsactivity.getPackageName(), 0).versionName).toString());
            }
            catch (Exception exception2) {
                // The fixed version text appears only if the package lookup throws.
                textview5.setText("v2.2.4");
            }
            String s = settingsactivity.getIntent().getStringExtra("expiry");
            String s1;
            // A null or empty expiry extra falls back to the fixed date text.
            if (s != null && !s.isEmpty()) {
                s1 = s;
            } else {
                s1 = "01/04/2026";
            }
            textview6.setText(s1);
            dialog2.findViewById(R.id.btnCloseAbout).setOnClickListener(new DismissDialogListener(dialog2, 12));
            dialog2.show();
            break;

        case 4:
            android.app.Dialog dialog3 = new android.app.Dialog(settingsactivity);
            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog3.setContentView(R.layout.dialog_contact_support);
            if (dialog3.getWindow() != null) {
                dialog3.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            dialog3.findViewById(R.id.btnCloseContact).setOnClickListener(new DismissDialogListener(dialog3, 10));
            dialog3.show();
            break;

        case 5:
            settingsactivity.openUrl("https://www.media-app.example/privacy.php");
            break;

        case 6:
            // Only the five info ids produce a popup; a click from any other view in this case
            // does nothing.
            int clickedId = view.getId();
            if (clickedId == R.id.infoHw) {
                settingsactivity.showInfoPopup(view, "Hardware Decoding", "Uses GPU for smooth playback", "Reduces battery consumption",
                        "Supports 4K/UHD streams");
            } else if (clickedId == R.id.infoStealth) {
                settingsactivity.showInfoPopup(view, "Hide Adult Categories", "Removes XXX/18+/Adult categories from list",
                        "Useful for family or kids mode", "Toggle OFF to show them again");
            } else if (clickedId == R.id.infoAutoPlay) {
                settingsactivity.showInfoPopup(view, "Auto-Play Last", "Resumes last session", "Saves navigation time",
                        "Plays on app launch");
            } else if (clickedId == R.id.infoPip) {
                settingsactivity.showInfoPopup(view, "PIP Mode", "Floating mini-player", "Watch while using apps",
                        "Adjustable window size");
            } else if (clickedId == R.id.infoInstant) {
                settingsactivity.showInfoPopup(view, "Instant Launch", "Starts on device boot", "Immediate stream access",
                        "Ideal for Android TV");
            }
            break;

        case 7:
            settingsactivity.openUrl("https://www.media-app.example/terms.php");
            break;

        case 8:
            settingsactivity.openUrl("https://www.media-app.example/faq.php");
            break;

        case 9:
            settingsactivity.openUrl("https://www.media-app.example/help.php");
            break;

        case 10:
            settingsactivity.selectSideTab(0);
            break;

        case 11:
            settingsactivity.selectSideTab(1);
            break;

        case 12:
            settingsactivity.selectSideTab(2);
            break;
        }
    }
}
