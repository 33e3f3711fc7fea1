package app.ui;

import android.app.Dialog;
import android.view.View;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.MainActivity;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.SettingsActivity;

/**
 * {@link View.OnClickListener} that dismisses the given dialog, used by several screens.
 */
public final class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    private final int kind;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    /**
     * Every kind only dismisses the dialog. The kind value and the static field read in each case
     * change nothing else, so callers can pass any kind.
     */
    @Override
    public final void onClick(View v) {
        Dialog toDismiss = dialog;
        switch (kind) {
            case 0: {
                int flags = LiveTVActivity.DEFAULT_FLAGS;
                toDismiss.dismiss();
                break;
            }
            case 1: {
                int flags = LiveTVActivity.DEFAULT_FLAGS;
                toDismiss.dismiss();
                break;
            }
            case 2: {
                int value = MainActivity.defaultValue;
                toDismiss.dismiss();
                break;
            }
            case 3: {
                int value = MainActivity.defaultValue;
                toDismiss.dismiss();
                break;
            }
            case 4: {
                int value = PlayerActivity.defaultValue;
                toDismiss.dismiss();
                break;
            }
            case 5: {
                int value = PlayerActivity.defaultValue;
                toDismiss.dismiss();
                break;
            }
            case 6: {
                int value = PlayerActivity.defaultValue;
                toDismiss.dismiss();
                break;
            }
            case 7: {
                int flag = PlaylistManagerActivity.defaultFlag;
                toDismiss.dismiss();
                break;
            }
            case 8: {
                int flag = PlaylistManagerActivity.defaultFlag;
                toDismiss.dismiss();
                break;
            }
            case 9: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            case 10: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            case 11: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            case 12: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            case 13: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            case 14: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
            default: {
                String[] questions = SettingsActivity.SECURITY_QUESTIONS;
                toDismiss.dismiss();
                break;
            }
        }
    }
}
