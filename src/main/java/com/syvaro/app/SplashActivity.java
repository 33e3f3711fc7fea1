package com.syvaro.app;

import app.api.ApiClient;
import app.api.ApplicationIdHelper;
import app.model.PlaylistCacheUtils;
import app.net.ResponseCallback;
import app.ui.ActivityCloseListener;
import app.ui.AppConfigFetcher;
import app.ui.DelayedRunnable;
import app.ui.SplashDialogClickListener;
import app.ui.SplashNavigationTask;
import app.ui.UrlOpenClickListener;
import app.ui.ViewPivotTask;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: shows status messages while it checks the network and the app's status with the
 * backend, then activates the device by its MAC and opens the dashboard, or the activation
 * screen when the backend has no active playlist for it.
 */
public class SplashActivity extends AppCompatActivity {

    public TextView statusText;
    public String[] statusMessages;
    public int currentStep = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the start-up check has begun; RETRY clears it. */
    public boolean finished = false;
    /** Set once a config response has launched the dashboard. */
    public boolean isLaunching = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.statusText);
        statusMessages = new String[] { getString(R.string.checking_network), "Checking app status…", "Activating device…" };
        handler.post(new DelayedRunnable(1, this));
        int[] bars = { R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5 };
        for (int i = 0; i < bars.length; i++) {
            View bar = findViewById(bars[i]);
            bar.post(new ViewPivotTask(bar, 3));
            // Each bar pulses between 40% and full height, reversing forever.
            ObjectAnimator pulse = ObjectAnimator.ofFloat(bar, "scaleY", 0.4f, 1.0f);
            pulse.setDuration(400L);
            // The 100 ms steps stagger the five bars. The fifth starts 400 ms late, one full 400
            // ms half-cycle.
            pulse.setStartDelay(i * 100L);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.start();
        }
        checkAppStatus();
    }

    @Override
    public final void onDestroy() {
        // Drops every pending post, the DelayedRunnable among them, so none runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Without a network, the NO INTERNET dialog; else the app status from the backend. */
    public final void checkAppStatus() {
        // Makes a repeated call a no-op until finished is set back to false, so only one start-up
        // check runs at a time.
        if (finished) {
            return;
        }
        finished = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; a missing manager is treated the same as having no
        // active network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that exists but is not yet connected also counts as offline.
        if (info == null || !info.isConnected()) {
            // runOnUiThread runs the task at once on the main thread and posts it otherwise, so
            // any thread may call this.
            runOnUiThread(new SplashNavigationTask(this, 1));
            return;
        }
        ApiClient.fetchConfig(ApplicationIdHelper.getMacAddress(this), new ResponseCallback(0, this));
    }

    /** Activates the device, preferring the playlist it last connected to. */
    public final void fetchAppConfig() {
        // The same MAC-keyed config call as checkAppStatus, with a callback that also carries the
        // last-connected playlist URL.
        ApiClient.fetchConfig(ApplicationIdHelper.getMacAddress(this),
                new AppConfigFetcher(3, this, PlaylistCacheUtils.getLastConnectedUrl(this)));
    }

    /** Called from the network thread. */
    public final void onActivationFailed() {
        runOnUiThread(new SplashNavigationTask(this, 0));
    }

    public final void proceedToMain() {
        // Runs the task on the caller's thread, unlike onActivationFailed, which hands it to the
        // main thread.
        new SplashNavigationTask(this, 0).run();
    }

    public static void showMaintenanceDialog(SplashActivity activity, String message) {
        Dialog dialog = newDialog(activity, R.layout.dialog_maintenance);
        ((TextView) dialog.findViewById(R.id.maintenanceMessage)).setText(message);
        dialog.findViewById(R.id.btnExitApp).setOnClickListener(new ActivityCloseListener(activity, 0));
        dialog.show();
    }

    /** A forced update can't be put off: no "later" button and no cancel. */
    public static void showUpdateDialog(SplashActivity activity, String message, String url, boolean force) {
        Dialog dialog = newDialog(activity, R.layout.dialog_update);
        // Comes after newDialog, which makes every dialog non-cancelable, so only a non-forced
        // update becomes cancelable again.
        dialog.setCancelable(!force);
        ((TextView) dialog.findViewById(R.id.tvUpdateMessage)).setText(message);
        dialog.findViewById(R.id.btnUpdateNow).setOnClickListener(new UrlOpenClickListener(activity, url, force));
        View later = dialog.findViewById(R.id.btnUpdateLater);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new SplashDialogClickListener(activity, dialog, 0));
        dialog.show();
    }

    private static Dialog newDialog(SplashActivity activity, int layout) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // getWindow can be null. The transparent background lets only the layout's own drawing
        // show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
