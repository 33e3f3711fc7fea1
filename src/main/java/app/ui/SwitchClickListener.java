/*
 * Runs one of seven click actions picked by actionType, each casting target and payload to the
 * types it needs. Action 0 drives the on-screen keyboard of the live TV search, and 1 and 6
 * dismiss a dialog and then call finishAffinity. Action 2 focuses a text field and asks for the
 * soft keyboard, and 3 saves and applies a chosen app language. Action 4 opens an access-denied or
 * a details dialog for a playlist entry, and 5 opens a PIN reset or PIN recovery dialog from
 * stored parental settings. The dialogs built here pass their buttons to other listeners in this
 * package.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;
import com.syvaro.app.SplashActivity;

import java.util.Locale;

/**
 * {@link View.OnClickListener} shared by several screens; {@code actionType} selects the
 * handler, {@code target} and {@code payload} carry the objects it works on.
 */
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; a value without a case below makes a click do nothing.
     */
    private final int actionType;
    /**
     * The screen or holder the action works on. Its runtime type must match the cast in the chosen
     * case, or the click throws ClassCastException.
     */
    private final Object target;
    /**
     * Per-action data: the key label for 0, the dialog to close for 1, 3, 5 and 6, the text field
     * for 2, and the playlist entry for 4.
     */
    private final Object payload;

    public SwitchClickListener(int actionType, Object target, Object payload) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                LiveTVActivity liveTVActivity = (LiveTVActivity) target;
                // The text is read once before branching, so DEL trims the text as it was when the
                // key was pressed.
                String currentText = liveTVActivity.searchInput.getText().toString();
                String key = (String) payload;
                // Special keys are matched exactly by their label, and any other label is typed as
                // text, so a new special key must be tested before the final else.
                if (key.equals("SPACE")) {
                    liveTVActivity.searchInput.append(" ");
                    return;
                }
                if (key.equals("DEL")) {
                    if (!currentText.isEmpty()) {
                        // DEL removes one trailing character and does nothing on empty text, so
                        // the substring end never goes negative.
                        liveTVActivity.searchInput.setText(currentText.substring(0, currentText.length() - 1));
                        return;
                    }
                    return;
                } else if (key.equals("DONE")) {
                    liveTVActivity.setSearchVisible(false);
                    return;
                } else if (key.equals("CLR")) {
                    liveTVActivity.searchInput.setText("");
                    return;
                } else if (key.equals("SHIFT")) {
                    // SHIFT flips the case flag and rebuilds the keyboard so its labels follow.
                    // The flag stays set until SHIFT is pressed again, not just for one letter.
                    liveTVActivity.uppercaseKeyboard = !liveTVActivity.uppercaseKeyboard;
                    liveTVActivity.buildKeyboard();
                    return;
                } else {
                    // Keys are typed in the case the flag selects; for example, label a becomes A
                    // while uppercase is on.
                    liveTVActivity.searchInput.append(liveTVActivity.uppercaseKeyboard ? key.toUpperCase() : key.toLowerCase());
                    return;
                }
            case 1:
                LiveTVActivity closingActivity = (LiveTVActivity) target;
                ((Dialog) payload).dismiss();
                // The dialog is dismissed first, then finishAffinity closes this activity together
                // with those below it in the task.
                closingActivity.finishAffinity();
                return;
            case 2:
                EditText editText = (EditText) payload;
                editText.requestFocus();
                // The manager can be null, in which case the field still takes focus but no
                // keyboard is requested.
                InputMethodManager inputMethodManager = (InputMethodManager) ((PlaylistManagerActivity) target).getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, 1);
                    return;
                }
                return;
            case 3:
                PlaylistManagerActivity languageActivity = (PlaylistManagerActivity) target;
                String languageCode = "en";
                String languageName = "ENGLISH";
                // English is the default: langEn and any unrecognised view id both yield en and
                // ENGLISH.
                if (v.getId() != R.id.langEn) {
                    if (v.getId() == R.id.langDe) {
                        languageCode = "de";
                        languageName = "GERMAN";
                    } else if (v.getId() == R.id.langEs) {
                        languageCode = "es";
                        languageName = "SPANISH";
                    } else if (v.getId() == R.id.langTr) {
                        languageCode = "tr";
                        languageName = "TURKISH";
                    } else if (v.getId() == R.id.langAr) {
                        languageCode = "ar";
                        languageName = "ARABIC";
                    } else if (v.getId() == R.id.langIt) {
                        languageCode = "it";
                        languageName = "ITALIAN";
                    } else if (v.getId() == R.id.langRu) {
                        languageCode = "ru";
                        languageName = "RUSSIAN";
                    } else if (v.getId() == R.id.langZh) {
                        languageCode = "zh";
                        languageName = "CHINESE";
                    } else if (v.getId() == R.id.langHi) {
                        languageCode = "hi";
                        languageName = "HINDI";
                    } else if (v.getId() == R.id.langJa) {
                        languageCode = "ja";
                        languageName = "JAPANESE";
                    }
                }
                // The code is saved under My_Lang in the Settings preferences with apply(), which
                // does not wait for the disk write. It is then set as the default locale and on
                // this activity's resources, so strings loaded afterwards use it.
                SharedPreferences.Editor editor = languageActivity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                editor.putString("My_Lang", languageCode);
                editor.apply();
                Locale locale = new Locale(languageCode);
                Locale.setDefault(locale);
                Resources resources = languageActivity.getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                // The confirmation toast is optional: any exception while inflating or showing it
                // is swallowed, so the language change still completes.
                try {
                    View toastView = languageActivity.getLayoutInflater().inflate(R.layout.layout_language_toast, null);
                    TextView languageLabel = (TextView) toastView.findViewById(R.id.tvLanguageName);
                    if (languageLabel != null) {
                        languageLabel.setText(languageName);
                    }
                    Toast toast = new Toast(languageActivity.getApplicationContext());
                    toast.setDuration(0);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception ignored) {
                }
                ((Dialog) payload).dismiss();
                // The language dialog closes first, and PlaylistRunnable with kind 1 is posted on
                // the current thread's looper to run 800 ms later.
                new Handler().postDelayed(new PlaylistRunnable(languageActivity, 1), 800L);
                return;
            case 4:
                PlaylistManagerActivity detailsActivity = (PlaylistManagerActivity) target;
                app.model.PlaylistEntry playlistEntry = (app.model.PlaylistEntry) payload;
                // The status check ignores case, so Active and ACTIVE both open the details. Any
                // other value shows the access-denied dialog, naming that status in lower case.
                if (!playlistEntry.status.equalsIgnoreCase("Active")) {
                    Dialog dialog = new Dialog(detailsActivity, R.style.TransparentDialog);
                    dialog.setContentView(R.layout.dialog_account_inactive);
                    // Not cancelable, so the back key cannot close it; the OK button, given a
                    // DismissDialogListener, is the way out.
                    dialog.setCancelable(false);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    TextView titleView = (TextView) dialog.findViewById(R.id.tvDialogTitle);
                    if (titleView != null) {
                        titleView.setText("ACCESS DENIED");
                    }
                    TextView messageView = (TextView) dialog.findViewById(R.id.tvDialogMessage);
                    if (messageView != null) {
                        messageView.setText("This playlist is currently " + playlistEntry.status.toLowerCase() + ".\nPlease contact your administrator.");
                    }
                    TextView exitButton = (TextView) dialog.findViewById(R.id.btnExitApp);
                    exitButton.setText("OK");
                    exitButton.setOnClickListener(new DismissDialogListener(dialog, 7));
                    dialog.show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(detailsActivity, R.style.TransparentDialog);
                View detailsView = LayoutInflater.from(detailsActivity).inflate(R.layout.dialog_playlist_details, null);
                builder.setView(detailsView);
                // The dialog is created before its buttons are wired so each listener can be
                // handed it. The title shows the entry name with every globe marker and its
                // following space removed.
                AlertDialog detailsDialog = builder.create();
                ((TextView) detailsView.findViewById(R.id.popupTitle)).setText(playlistEntry.name.replace("🌐 ", ""));
                String serverUrl = playlistEntry.url;
                // Only the part before /get.php is shown, so a URL of the form base/get.php?query
                // displays as base, and a URL without it is shown whole. An empty user name is
                // shown as M3U Link and an empty password as N/A.
                String serverBase = serverUrl.contains("/get.php") ? serverUrl.substring(0, serverUrl.indexOf("/get.php")) : serverUrl;
                ((TextView) detailsView.findViewById(R.id.popupUrl)).setText("Server: " + serverBase);
                ((TextView) detailsView.findViewById(R.id.popupUsername)).setText("User: " + (playlistEntry.username.isEmpty() ? "M3U Link" : playlistEntry.username));
                ((TextView) detailsView.findViewById(R.id.popupPassword)).setText("Pass: " + (playlistEntry.password.isEmpty() ? "N/A" : playlistEntry.password));
                // Connect and Delete share PlaylistDialogClickListener, told apart by mode 0 and 1
                // and each given the activity, dialog and entry. Cancel gets a
                // DialogDismissListener on the same dialog.
                detailsView.findViewById(R.id.btnPopupConnect).setOnClickListener(new PlaylistDialogClickListener(detailsActivity, detailsDialog, playlistEntry, 0));
                detailsView.findViewById(R.id.btnPopupDelete).setOnClickListener(new PlaylistDialogClickListener(detailsActivity, detailsDialog, playlistEntry, 1));
                detailsView.findViewById(R.id.btnPopupCancel).setOnClickListener(new DialogDismissListener(detailsDialog, 0));
                detailsDialog.show();
                return;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                ((Dialog) payload).dismiss();
                // The stored answer defaults to empty and the question index to -1, so a missing
                // setting counts as unset in the check below.
                String securityAnswer = settingsActivity.parentalPrefs.getString("security_answer", "");
                int questionIndex = settingsActivity.parentalPrefs.getInt("security_q_index", -1);
                // Without a stored answer or with an index outside 0..6, the PIN can only be reset
                // by typing RESET. The upper bound 7 must agree with the length of
                // SECURITY_QUESTIONS, or the recovery dialog below can index past it.
                if (securityAnswer.isEmpty() || questionIndex < 0 || questionIndex >= 7) {
                    // The reset dialog reuses the PIN setup layout and relabels its title,
                    // subtitle, field and buttons.
                    Dialog resetDialog = new Dialog(settingsActivity);
                    resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    resetDialog.setContentView(R.layout.dialog_parental_setup_landscape);
                    if (resetDialog.getWindow() != null) {
                        resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    TextView resetTitle = (TextView) resetDialog.findViewById(R.id.tvParentalTitle);
                    TextView resetSubtitle = (TextView) resetDialog.findViewById(R.id.tvParentalSubTitle);
                    EditText resetInput = (EditText) resetDialog.findViewById(R.id.etParentalPin);
                    TextView resetConfirm = (TextView) resetDialog.findViewById(R.id.btnSavePin);
                    TextView resetCancel = (TextView) resetDialog.findViewById(R.id.btnCancelPin);
                    resetTitle.setText("RESET PIN");
                    resetSubtitle.setText("No recovery question is set for this PIN.\nType RESET below to clear it.");
                    resetInput.setHint("Type: RESET");
                    resetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    resetInput.setText("");
                    // Replacing the input filters with an empty array drops any limits the layout
                    // sets for PIN entry, so a word like RESET can be typed.
                    resetInput.setFilters(new InputFilter[0]);
                    resetInput.setLetterSpacing(0.2f);
                    resetInput.setTextSize(16.0f);
                    resetConfirm.setText("CONFIRM RESET");
                    // Mode 2 of SettingsDialogClickListener receives the field and the dialog so
                    // it can act on the typed confirmation.
                    resetConfirm.setOnClickListener(new SettingsDialogClickListener(settingsActivity, resetInput, resetDialog, 2));
                    resetCancel.setOnClickListener(new DismissDialogListener(resetDialog, 15));
                    resetDialog.show();
                    // resizeDialog is called only after show(), with the dialog already displayed.
                    settingsActivity.resizeDialog(resetDialog);
                    return;
                }
                Dialog recoverDialog = new Dialog(settingsActivity);
                recoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                recoverDialog.setContentView(R.layout.dialog_parental_setup_landscape);
                if (recoverDialog.getWindow() != null) {
                    recoverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                TextView recoverTitle = (TextView) recoverDialog.findViewById(R.id.tvParentalTitle);
                TextView recoverSubtitle = (TextView) recoverDialog.findViewById(R.id.tvParentalSubTitle);
                EditText answerInput = (EditText) recoverDialog.findViewById(R.id.etParentalPin);
                TextView verifyButton = (TextView) recoverDialog.findViewById(R.id.btnSavePin);
                TextView recoverCancel = (TextView) recoverDialog.findViewById(R.id.btnCancelPin);
                recoverTitle.setText("RECOVER PIN");
                // The subtitle shows the question picked by the stored index, and the field below
                // accepts plain text rather than a PIN.
                recoverSubtitle.setText(SettingsActivity.SECURITY_QUESTIONS[questionIndex]);
                answerInput.setHint("Your answer");
                answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
                answerInput.setText("");
                answerInput.setFilters(new InputFilter[0]);
                answerInput.setLetterSpacing(0.0f);
                answerInput.setTextSize(14.0f);
                verifyButton.setText("VERIFY");
                // The stored answer goes to OptionSelectListener mode 1 along with the field and
                // dialog, so the check of the typed answer happens in that listener.
                verifyButton.setOnClickListener(new OptionSelectListener(settingsActivity, answerInput, securityAnswer, recoverDialog, 1));
                recoverCancel.setOnClickListener(new DismissDialogListener(recoverDialog, 14));
                recoverDialog.show();
                settingsActivity.resizeDialog(recoverDialog);
                return;
            case 6:
                // Here target is a holder whose primary field must be the SplashActivity. The
                // dialog is dismissed before finishAffinity closes that activity and those below
                // it in the task.
                AppConfigFetcher activityHolder = (AppConfigFetcher) target;
                ((Dialog) payload).dismiss();
                ((SplashActivity) activityHolder.primary).finishAffinity();
                return;
        }
    }
}
