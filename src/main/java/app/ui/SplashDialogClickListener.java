/*
 * Dismisses a splash-screen dialog and retries startup. Kind 0 fetches the app config again; any
 * other kind resets the finished flag and rechecks the app status.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.syvaro.app.SplashActivity;

public final class SplashDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final SplashActivity activity;
    public final Dialog dialog;

    public SplashDialogClickListener(SplashActivity splashActivity, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        SplashActivity activity = this.activity;
        switch (kind) {
            case 0: {
                dialog.dismiss();
                activity.fetchAppConfig();
                return;
            }
            default: {
                dialog.dismiss();
                // The finished flag goes back to false before checkAppStatus runs again.
                activity.finished = false;
                activity.checkAppStatus();
            }
        }
    }
}
