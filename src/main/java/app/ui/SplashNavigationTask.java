/*
 * Runs one of two splash screen outcomes, posted as a Runnable. Mode 0 starts MainActivity and
 * finishes the splash so it drops off the back stack; any other mode builds a non-cancelable
 * full-screen dialog from the dialog_account_inactive layout, retitles it for a lost connection,
 * and relabels its exit button as RETRY, handing clicks to SplashDialogClickListener in mode 1.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaro.app.MainActivity;
import com.syvaro.app.R;
import com.syvaro.app.SplashActivity;

// Mode 0: opens the main screen, otherwise shows the full-screen "no internet" dialog
public final class SplashNavigationTask implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashNavigationTask(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        switch (mode) {
            case 0: {
                try {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    // Any exception from starting or finishing is swallowed, so a failure leaves
                    // the splash on screen with nothing further happening here.
                    activity.finish();
                } catch (Exception ex) {
                }
                break;
            }
            default: {
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_account_inactive);
                // setCancelable(false) keeps the back key and outside touches from dismissing the
                // dialog.
                dialog.setCancelable(false);
                Window dialogWindow = dialog.getWindow();
                // The window may be null, in which case the dialog keeps its theme's background
                // and layout.
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0A0E1A")));
                    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.getDecorView().setSystemUiVisibility(5894);
                }
                // Wrap the dialog's content box in a full-size frame so it stays centered
                View title = dialog.findViewById(R.id.tvDialogTitle);
                // The restructuring runs only when the title's direct parent is a LinearLayout and
                // that box itself has a parent; otherwise the layout is shown as inflated.
                if (title != null && title.getParent() instanceof LinearLayout) {
                    LinearLayout customBox = (LinearLayout) title.getParent();
                    FrameLayout translucentWrapper = new FrameLayout(activity);
                    translucentWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ViewGroup oldParent = (ViewGroup) customBox.getParent();
                    if (oldParent != null) {
                        // Reinserting the wrapper at the box's old index keeps sibling order; e.g.
                        // a box at index 2 leaves the frame at index 2, holding the box centered
                        // at its wrapped size.
                        int index = oldParent.indexOfChild(customBox);
                        oldParent.removeView(customBox);
                        translucentWrapper.addView(customBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                        oldParent.addView(translucentWrapper, index);
                    }
                }
                // The views are looked up again after the move, and findViewById still finds them
                // because they stay inside the dialog's view tree.
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
                if (tvTitle != null) tvTitle.setText("NO INTERNET CONNECTION");
                TextView tvMsg = (TextView) dialog.findViewById(R.id.tvDialogMessage);
                if (tvMsg != null) tvMsg.setText("Please check your internet connection and try again.\nThis app requires an active internet connection to work.");
                TextView btnRetry = (TextView) dialog.findViewById(R.id.btnExitApp);
                if (btnRetry != null) {
                    btnRetry.setText("RETRY");
                    btnRetry.setOnClickListener(new SplashDialogClickListener(activity, dialog, 1));
                }
                dialog.show();
                break;
            }
        }
    }
}
