/*
 * Calls fetchAppConfig on the SplashActivity held in the owner callback's activity field when run;
 * mode 0 and every other mode value take this same single branch.
 */
package app.ui;

import com.syvaro.app.SplashActivity;

import app.net.ResponseCallback;

public final class SplashNavigateRunnable implements Runnable {
    public final int mode;

    public final ResponseCallback owner;

    public SplashNavigateRunnable(ResponseCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            default: {
                ResponseCallback responseCallback = this.owner;
                ((SplashActivity) responseCallback.activity).fetchAppConfig();
                break;
            }
        }
    }
}
