/*
 * Runnable that performs one UI step chosen by kind, casting the stored target to the type that
 * kind expects. Kinds 0 to 2 expect a CategoryCallback, 3 a ChannelListCallback, 4 and 7 a
 * ResourceLoader, 5 a JsonResponseHandler, 6 a PlayerActivity and 10 an OnBackPressedDispatcher.
 * Pairing a kind with any other target type fails with ClassCastException when the task runs.
 * Kinds without a case, such as 8 and 9, do nothing.
 */
package app.ui;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlayerActivity;
import com.syvaro.app.PlaylistManagerActivity;

public final class LiveTvTask implements Runnable {
    public final int kind;
    /**
     * Untyped so one class can serve every kind; its real type is fixed by kind.
     */
    public final Object _target;

    public LiveTvTask(int kind, Object _target) {
        this.kind = kind;
        this._target = _target;
    }

    @Override
    public final void run() {
        Object target = this._target;
        switch (kind) {
            case 0:
                CategoryCallback catCb = (CategoryCallback) target;
                LiveTVActivity act0 = catCb.activity;
                // The EPG loader is hidden and the EPG area shown before clearing, so an empty
                // guide appears instead of a spinner; either view may be null.
                if (act0.epgLoaderView != null) {
                    act0.epgLoaderView.setVisibility(View.GONE);
                }
                if (act0.epgLayout != null) {
                    act0.epgLayout.setVisibility(View.VISIBLE);
                }
                act0.clearEpg();
                break;
            case 1:
                CategoryCallback catCb1 = (CategoryCallback) target;
                LiveTVActivity act1 = catCb1.activity;
                act1.loadCatchUpOrUrl();
                break;
            case 2:
                CategoryCallback catCb2 = (CategoryCallback) target;
                catCb2.activity.setChannelsLoading(false);
                break;
            case 3:
                ChannelListCallback chanCb3 = (ChannelListCallback) target;
                LiveTVActivity act3 = (LiveTVActivity) chanCb3.activity;
                act3.setChannelsLoading(false);
                break;
            case 4:
                // Here the loader's context must be the live TV activity; in kind 7 it must be the
                // playlist manager.
                LiveTVActivity act4 = (LiveTVActivity) ((ResourceLoader) target).context;
                if (act4.channelsLoadingText != null) {
                    act4.channelsLoadingText.setVisibility(View.GONE);
                }
                break;
            case 5:
                Activity activity = ((JsonResponseHandler) target).activity;
                Toast.makeText(activity, "No playlists found for this MAC. Add one from the portal first.", Toast.LENGTH_LONG).show();
                break;
            case 6:
                ((PlayerActivity) target).recreate();
                break;
            case 7:
                ResourceLoader loader = (ResourceLoader) target;
                PlaylistManagerActivity act7 = (PlaylistManagerActivity) loader.context;
                ConnectivityManager cm7 = (ConnectivityManager) act7.getSystemService("connectivity");
                // Stays false when the connectivity service is unavailable, so that case also
                // shows the no-internet message.
                boolean isConnected7 = false;
                if (cm7 != null) {
                    NetworkInfo ni = cm7.getActiveNetworkInfo();
                    isConnected7 = ni != null && ni.isConnected();
                }
                // A missing or disconnected network selects the no-internet dialog; a connected
                // network means the server request itself failed.
                if (!isConnected7) {
                    act7.showMessageDialog("NO INTERNET", "Internet connection was lost.\nPlease check your network connection and try again.");
                } else {
                    act7.showMessageDialog("CONNECTION ERROR", "Failed to connect to server.\nPlease try again later.");
                }
                break;
            case 10:
                ((OnBackPressedDispatcher) target).onBackPressed();
                break;
        }
    }
}
