/*
 * Closes an activity when a view is clicked, choosing how by kind.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syvaro.app.SplashActivity;
import com.syvaro.app.WebViewActivity;

public final class ActivityCloseListener implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity activity;

    public ActivityCloseListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppCompatActivity activity = this.activity;
        // Kind 0 expects a SplashActivity and finishes it along with every activity below it in
        // the same affinity; any other kind expects a WebViewActivity and finishes only that
        // screen.
        switch (kind) {
            case 0: {
                SplashActivity splashActivity = (SplashActivity) activity;
                splashActivity.finishAffinity();
                return;
            }
            default: {
                WebViewActivity webViewActivity = (WebViewActivity) activity;
                webViewActivity.finish();
            }
        }
    }
}
