/*
 * Opens a fixed address, when clicked, in whatever app handles ACTION_VIEW, and can close the
 * splash task afterwards.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syvaro.app.SplashActivity;

public final class UrlOpenClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final String url;
    public final boolean finishAfter;

    public UrlOpenClickListener(SplashActivity splashActivity, String url, boolean finishAfter) {
        this.activity = splashActivity;
        this.url = url;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onClick(View view) {
        String url = this.url;
        SplashActivity activity = this.activity;
        try {
            // If starting the viewer throws, for example because no app can handle the address,
            // the splash screen fetches the app config again. The same happens if finishAffinity
            // throws.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (this.finishAfter) {
                try {
                    activity.finishAffinity();
                } catch (Exception e) {
                    activity.fetchAppConfig();
                }
            }
        } catch (Exception e) {
            activity.fetchAppConfig();
        }
    }
}
