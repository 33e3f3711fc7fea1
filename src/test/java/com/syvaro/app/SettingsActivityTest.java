/*
 * Robolectric tests of the settings screen, opened fresh before each test with a far-future expiry
 * extra while the StandIns servers run. Tests click buttons by id and then inspect the latest
 * dialog, toast, shared preferences or started intent. The parental PIN tests follow one flow:
 * with no stored PIN the setup dialog opens, and with a stored PIN a security check comes first. A
 * forgotten PIN is recovered by the saved question's answer or, when no answer is saved, by typing
 * RESET. Some tests write ParentalPrefs directly so they can start partway through that flow.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private SettingsActivity settings;

    @Before
    public void open() throws Exception {
        // The About dialog is expected to show this expiry extra as it is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("expiry", "2099-01-01");
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private static Dialog latest() {
        // Each step may open a new dialog, so callers read the latest one again after every action
        // instead of keeping an old reference.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void enter(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.etParentalPin)).setText(value);
        // This field and save button serve every parental dialog mode: PIN entry, the security
        // check, recovery answers and the RESET word.
        dialog.findViewById(R.id.btnSavePin).performClick();
    }

    private static boolean key(View view, int code) {
        // Only a key-down is sent. The result tells whether the view or its key listener consumed
        // the key.
        return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void sideTabsShowTheirItemsAndDpadCrossesBetweenThem() {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutGeneral).getVisibility());
        // Focus must be on the side button before DPAD_RIGHT, because the move into the tab's
        // items is taken from the focused view.
        settings.generalSideButton.requestFocusFromTouch();
        assertTrue(key(settings.generalSideButton, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(settings.findViewById(R.id.btnParentalControl).hasFocus());
        // DPAD_LEFT from the promo code item must move focus back to the General side button.
        assertTrue(key(settings.findViewById(R.id.btnPromoCode), KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(settings.generalSideButton.hasFocus());
        // Selecting the Legal tab hides the General items, shows the Legal ones and marks the
        // Legal side button selected.
        click(R.id.btnSideLegal);
        assertEquals(View.GONE, settings.findViewById(R.id.layoutGeneral).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutLegal).getVisibility());
        assertTrue(settings.legalSideButton.isSelected());
        settings.legalSideButton.requestFocus();
        assertTrue(key(settings.legalSideButton, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(settings.findViewById(R.id.btnPrivacyPolicy).hasFocus());
    }

    @Test
    public void firstPinNeedsFourDigitsAndAnAnswerAndIsSavedWithIt() {
        click(R.id.btnParentalControl);
        Dialog setup = latest();
        assertEquals("SET PARENTAL PIN", text(setup, R.id.tvParentalTitle));
        // Checks run in order: a two-digit PIN fails the length check, and four digits without an
        // answer fail the recovery check.
        enter(setup, "12");
        assertEquals("Please enter a 4-digit PIN", ShadowToast.getTextOfLatestToast());
        enter(setup, "1234");
        assertEquals("Please answer the recovery question", ShadowToast.getTextOfLatestToast());
        ((Spinner) setup.findViewById(R.id.spinnerSecurityQuestion)).setSelection(2);
        ((EditText) setup.findViewById(R.id.etSecurityAnswer)).setText("  Smith ");
        // The answer is trimmed and lower-cased before it is saved, so "  Smith " is stored as
        // smith along with question index 2.
        enter(setup, "1234");
        SharedPreferences parental = settings.getSharedPreferences("ParentalPrefs", 0);
        assertEquals("1234", parental.getString("parental_pin", ""));
        assertEquals(2, parental.getInt("security_q_index", -1));
        assertEquals("smith", parental.getString("security_answer", ""));
        // Success is shown in a custom dialog layout, not in a plain toast.
        assertEquals("Parental PIN Saved", text(latest(), R.id.tvParentalToastTitle));
    }

    @Test
    public void savedPinGuardsTheSetupAndIsRecoveredByTheAnswer() {
        // commit() writes synchronously, so the stored PIN is there before the button is clicked.
        settings.parentalPrefs.edit().putString("parental_pin", "1234").putInt("security_q_index", 1).putString("security_answer", "paris").commit();
        click(R.id.btnParentalControl);
        Dialog check = latest();
        assertEquals("SECURITY CHECK", text(check, R.id.tvParentalTitle));
        // A wrong PIN shows the denial dialog. The right PIN opens the setup dialog, so the PIN
        // can be changed.
        enter(check, "9999");
        assertEquals("ACCESS DENIED", text(latest(), R.id.tvParentalToastHeader));
        enter(check, "1234");
        assertEquals("SET PARENTAL PIN", text(latest(), R.id.tvParentalTitle));

        // The PIN is still stored, so opening it again starts at the security check, from which
        // forgot-PIN leads to recovery.
        click(R.id.btnParentalControl);
        latest().findViewById(R.id.btnForgotPin).performClick();
        Dialog recover = latest();
        assertEquals("RECOVER PIN", text(recover, R.id.tvParentalTitle));
        // The recovery subtitle is the question at the saved index, here 1.
        assertEquals(SettingsActivity.SECURITY_QUESTIONS[1], text(recover, R.id.tvParentalSubTitle));
        enter(recover, "london");
        assertEquals("ACCESS DENIED", text(latest(), R.id.tvParentalToastHeader));
        // The answer is matched ignoring case and surrounding spaces. A match removes the stored
        // PIN and reopens setup.
        enter(recover, " PARIS ");
        assertEquals("Verified! Please set a new PIN.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.parentalPrefs.contains("parental_pin"));
        assertEquals("SET PARENTAL PIN", text(latest(), R.id.tvParentalTitle));
    }

    @Test
    public void withoutARecoveryAnswerThePinIsResetByTypingReset() {
        // Only a PIN is stored with no recovery answer, so forgot-PIN falls back to the RESET
        // confirmation.
        settings.parentalPrefs.edit().putString("parental_pin", "1234").commit();
        click(R.id.btnParentalControl);
        latest().findViewById(R.id.btnForgotPin).performClick();
        Dialog reset = latest();
        assertEquals("RESET PIN", text(reset, R.id.tvParentalTitle));
        enter(reset, "no");
        assertEquals("Type RESET to confirm", ShadowToast.getTextOfLatestToast());
        // The confirmation word is accepted in lower case.
        enter(reset, "reset");
        assertEquals("PIN cleared. Please set a new one.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.parentalPrefs.contains("parental_pin"));
    }

    @Test
    public void playerSetupSavesWhatLiveTvReads() {
        click(R.id.btnPlayerSetup);
        Dialog setup = latest();
        Switch pip = setup.findViewById(R.id.swPipMode);
        // With nothing saved yet, picture-in-picture starts switched on.
        assertTrue(pip.isChecked());
        pip.setChecked(false);
        ((Switch) setup.findViewById(R.id.swHideLocked)).setChecked(true);
        setup.findViewById(R.id.btnRatioZoom).performClick();
        // The large buffer option is expected to save a buffer size of 3000.
        setup.findViewById(R.id.btnBufferLarge).performClick();
        setup.findViewById(R.id.btnSavePlayerSettings).performClick();
        assertEquals("Player Settings Updated", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isShowing());
        SharedPreferences player = settings.getSharedPreferences("PlayerSettings", 0);
        assertFalse(player.getBoolean("pip_mode_enabled", true));
        assertTrue(player.getBoolean("hide_locked_categories", false));
        assertEquals(3000, player.getInt("buffer_size", 0));
        // A Live TV screen built after saving must apply the saved zoom ratio, as resize mode 4
        // with the label ZOOM.
        LiveTVActivity tv = Robolectric.buildActivity(LiveTVActivity.class).setup().get();
        assertEquals(4, tv.playerView.getResizeMode());
        assertEquals("ZOOM", tv.aspectLabels[tv.selectedAspectIndex]);
        click(R.id.btnPlayerSetup);
        // Reopening player setup must show the saved switch state rather than the default.
        assertFalse(((Switch) latest().findViewById(R.id.swPipMode)).isChecked());
    }

    @Test
    public void infoIconsExplainTheirSetting() {
        click(R.id.btnPlayerSetup);
        latest().findViewById(R.id.infoHw).performClick();
        // The popup is read through the application shadow, which records the latest PopupWindow
        // shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Hardware Decoding", ((TextView) popup.findViewById(R.id.popTitle)).getText().toString());
        assertEquals("• Uses GPU for smooth playback", ((TextView) popup.findViewById(R.id.tvPoint1)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // A file placed in the cache directory must be gone after the clear-cache click.
        File cached = new File(settings.getCacheDir(), "cache_cats_live.json");
        assertTrue(cached.createNewFile());
        click(R.id.btnClearCache);
        assertFalse(cached.exists());
        assertEquals("App Cache Cleared Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoCodeIsRefusedByTheBackend() {
        click(R.id.btnPromoCode);
        Dialog promo = latest();
        ((EditText) promo.findViewById(R.id.etPromoCode)).setText("VIP2026");
        // Async.toastAfter performs the click and returns the toast produced once the backend
        // answers. A refused code must not close settings.
        assertEquals("Invalid Promo Code", Async.toastAfter(promo.findViewById(R.id.btnSubmitPromo)::performClick));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndExpiryAndContactOpens() {
        click(R.id.btnAbout);
        Dialog about = latest();
        assertEquals("v1.0.0", text(about, R.id.tvAppVersion));
        assertEquals("2099-01-01", text(about, R.id.tvAppExpiry));
        about.findViewById(R.id.btnCloseAbout).performClick();
        assertFalse(about.isShowing());
        click(R.id.btnContactUs);
        Dialog contact = latest();
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.btnCloseContact).performClick();
        assertFalse(contact.isShowing());
    }

    @Test
    public void legalAndHelpPagesOpenAndBackCloses() {
        // Buttons and page names are parallel arrays, so index i of one pairs with index i of the
        // other.
        int[] buttons = { R.id.btnPrivacyPolicy, R.id.btnTermsOfService, R.id.btnFaq, R.id.btnHelpCenter };
        String[] pages = { "privacy", "terms", "faq", "help" };
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the page its own click started.
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://www.media-app.example/" + pages[i] + ".php", page.getStringExtra("url"));
        }
        // The back button must finish the settings screen.
        click(R.id.btnBack);
        assertTrue(settings.isFinishing());
    }
}
