/*
 * Builds the settings screen and the dialogs its buttons open. onCreate gives each button a
 * SettingsClickListener coded by its position in an array. It gives the side buttons codes 0 to 2
 * and each tab's items a per-tab code on FocusNavKeyListener, then shows the General tab through
 * selectSideTab. The PIN setup dialog, the self-closing warning, the info popups, page opening in
 * WebViewActivity and recursive file deletion are public methods. The two preference files and the
 * side buttons are held in public fields.
 */
package com.syvaro.app;

import app.ui.DismissDialogListener;
import app.ui.DismissDialogTask;
import app.ui.FocusNavKeyListener;
import app.ui.RatioSelectListener;
import app.ui.SettingsClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Settings in three side tabs: General (parental PIN, player setup, cache, promo code), App Info
 * (contact, about, FAQ, help) and Legal (privacy, terms).
 */
public class SettingsActivity extends AppCompatActivity {
    /** The recovery questions for the parental PIN; the saved index points into this array. */
    public static final String[] SECURITY_QUESTIONS = {
            "What is the name of your first pet?",
            "What city were you born in?",
            "What is your mother's maiden name?",
            "What was the name of your first school?",
            "What is your favourite film?",
            "What was the model of your first car?",
            "What is your favourite food?"
    };

    /**
     * Opened in onCreate, and null until it runs.
     */
    public SharedPreferences parentalPrefs;
    /** The "PlayerSettings" file that the live TV screen reads. */
    public SharedPreferences playerPrefs;
    /**
     * The three side-tab buttons. selectSideTab indexes them 0 to 2 in this order, matching the
     * tab layouts.
     */
    public View generalSideButton, appInfoSideButton, legalSideButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        parentalPrefs = getSharedPreferences("ParentalPrefs", MODE_PRIVATE);
        playerPrefs = getSharedPreferences("PlayerSettings", MODE_PRIVATE);
        generalSideButton = findViewById(R.id.btnSideGeneral);
        appInfoSideButton = findViewById(R.id.btnSideAppInfo);
        legalSideButton = findViewById(R.id.btnSideLegal);

        // For example, btnBack gets 0, btnSideGeneral 10 and btnParentalControl 13, so reordering
        // this array changes what each button does.
        int[] buttons = { R.id.btnBack, R.id.btnClearCache, R.id.btnPromoCode, R.id.btnAbout, R.id.btnContactUs,
                R.id.btnPrivacyPolicy, R.id.btnPlayerSetup, R.id.btnTermsOfService, R.id.btnFaq, R.id.btnHelpCenter,
                R.id.btnSideGeneral, R.id.btnSideAppInfo, R.id.btnSideLegal, R.id.btnParentalControl };
        // The index is the action SettingsClickListener takes; btnPlayerSetup's 6 only matters
        // for the info icons, so its click falls to the player setup dialog.
        for (int action = 0; action < buttons.length; action++) {
            findViewById(buttons[action]).setOnClickListener(new SettingsClickListener(this, action == 6 ? 14 : action));
        }
        // Each side button gets its own code, 0, 1 or 2, in the same order as the tabs in
        // selectSideTab.
        generalSideButton.setOnKeyListener(new FocusNavKeyListener(this, 0));
        appInfoSideButton.setOnKeyListener(new FocusNavKeyListener(this, 1));
        legalSideButton.setOnKeyListener(new FocusNavKeyListener(this, 2));
        // Items grouped by tab, in tab order. Row i's items get key code 3 + i, so General items
        // get 3, App Info items 4 and Legal items 5.
        int[][] tabItems = {
                { R.id.btnParentalControl, R.id.btnPlayerSetup, R.id.btnClearCache, R.id.btnPromoCode },
                { R.id.btnContactUs, R.id.btnAbout, R.id.btnFaq, R.id.btnHelpCenter },
                { R.id.btnPrivacyPolicy, R.id.btnTermsOfService } };
        for (int tab = 0; tab < tabItems.length; tab++) {
            for (int id : tabItems[tab]) {
                findViewById(id).setOnKeyListener(new FocusNavKeyListener(this, 3 + tab));
            }
        }
        // Without this call, all three tab layouts keep the visibility their XML gives them.
        selectSideTab(0);
        generalSideButton.requestFocus();
    }

    /** Shows one tab's items and highlights its side button. */
    public final void selectSideTab(int tab) {
        // The four arrays are parallel: index i is tab i's layout, icon, label and side button, so
        // a new tab needs an entry in each.
        int[] layouts = { R.id.layoutGeneral, R.id.layoutAppInfo, R.id.layoutLegal };
        int[] icons = { R.id.iconSideGeneral, R.id.iconSideAppInfo, R.id.iconSideLegal };
        int[] texts = { R.id.txtSideGeneral, R.id.txtSideAppInfo, R.id.txtSideLegal };
        View[] sides = { generalSideButton, appInfoSideButton, legalSideButton };
        for (int i = 0; i < layouts.length; i++) {
            boolean selected = i == tab;
            // GONE, not INVISIBLE, so hidden tabs take no space.
            findViewById(layouts[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
            sides[i].setSelected(selected);
            ((ImageView) findViewById(icons[i])).setColorFilter(selected ? Color.parseColor("#FF8C00") : Color.WHITE);
            ((TextView) findViewById(texts[i])).setTextColor(selected ? Color.parseColor("#FF8C00") : Color.WHITE);
        }
    }

    /** The PIN setup: a 4-digit PIN with a recovery question and answer. */
    public final void showParentalPinDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is picked from the orientation at the moment the dialog opens.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        dialog.setContentView(landscape ? R.layout.dialog_parental_setup_landscape : R.layout.dialog_parental_setup);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) dialog.findViewById(R.id.tvParentalTitle)).setText("SET PARENTAL PIN");
        ((TextView) dialog.findViewById(R.id.tvParentalSubTitle)).setText("Choose a 4-digit PIN and a recovery question");
        dialog.findViewById(R.id.securityQuestionSection).setVisibility(View.VISIBLE);
        Spinner questions = dialog.findViewById(R.id.spinnerSecurityQuestion);
        // The spinner position equals the index into SECURITY_QUESTIONS.
        questions.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, SECURITY_QUESTIONS));
        EditText pin = dialog.findViewById(R.id.etParentalPin);
        EditText answer = dialog.findViewById(R.id.etSecurityAnswer);
        // The save listener receives the fields and the spinner themselves, so their values are
        // read at click time, not now.
        dialog.findViewById(R.id.btnSavePin).setOnClickListener(new RatioSelectListener(this, pin, answer, questions, dialog));
        dialog.findViewById(R.id.btnCancelPin).setOnClickListener(new DismissDialogListener(dialog, 13));
        dialog.show();
        // Sized after show(); resizeDialog sets the width.
        resizeDialog(dialog);
    }

    /** A short notice that closes itself after 2.5 s. */
    public final void showParentalWarning(String header, String title, String subtitle, int color, int iconRes) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_parental_warning_toast);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims the screen behind the notice by 40%.
            dialog.getWindow().setDimAmount(0.4f);
        }
        TextView tvHeader = dialog.findViewById(R.id.tvParentalToastHeader);
        tvHeader.setText(header);
        tvHeader.setTextColor(color);
        ((TextView) dialog.findViewById(R.id.tvParentalToastTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvParentalToastSubtitle)).setText(subtitle);
        ImageView icon = dialog.findViewById(R.id.ivParentalToastIcon);
        icon.setImageResource(iconRes);
        icon.setColorFilter(color);
        dialog.show();
        // Posted to the main looper, so the task holding the dialog runs on the UI thread 2500 ms
        // after it is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new DismissDialogTask(dialog, 1), 2500L);
    }

    /** 72% of the screen width, at most 620 dp. */
    public final void resizeDialog(Dialog dialog) {
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The float product is truncated. For example, 1920 px at density 2.0 gives min(1382,
            // 1240) = 1240 px, and 1280 px at density 1.0 gives min(921, 620) = 620 px.
            int width = Math.min((int) (dm.widthPixels * 0.72f), (int) (620 * dm.density));
            // Only the width is fixed; the height wraps the content.
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public final void openUrl(String url) {
        // WebViewActivity reads this "url" extra and loads it.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
    }

    /** Three points about a setting, next to its "i" icon. */
    public final void showInfoPopup(View anchor, String title, String point1, String point2, String point3) {
        View content = LayoutInflater.from(this).inflate(R.layout.layout_instruction_popup, null);
        ((TextView) content.findViewById(R.id.popTitle)).setText(title);
        ((TextView) content.findViewById(R.id.tvPoint1)).setText("• " + point1);
        ((TextView) content.findViewById(R.id.tvPoint2)).setText("• " + point2);
        ((TextView) content.findViewById(R.id.tvPoint3)).setText("• " + point3);
        // The final true makes the popup focusable, so it takes key input and closes on back;
        // setOutsideTouchable lets an outside touch close it.
        PopupWindow popup = new PopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory. Only the top file's result is returned; results for the children are not checked.
     */
    public static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, and that ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
