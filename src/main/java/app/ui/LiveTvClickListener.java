/*
 * Dispatches clicks from LiveTVActivity's controls, and the constructor's mode chooses one of
 * sixteen branches that read and change the activity's fields directly. The branches cover cycling
 * the player's aspect ratio, back and fullscreen handling, favourites, ten-second seeking, showing
 * and hiding search, and voice search. Others clear the caches and reload, open the playlist
 * manager or settings, show an exit dialog, or download the current item. No state is kept beyond
 * the activity and the mode.
 */
package app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;
import com.syvaro.app.SettingsActivity;

public final class LiveTvClickListener implements android.view.View.OnClickListener
{
    /**
     * Values 0 to 14 have their own branches; any other value falls through to the download
     * branch.
     */
    public final int mode;
    public final LiveTVActivity activity;

    public LiveTvClickListener(LiveTVActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        switch (mode)
        {
            case 0:
                LiveTVActivity current = activity;
                // The modulo wraps the index, so with 4 modes index 3 goes back to 0. aspectLabels
                // is read with the same index, so it must be at least as long as aspectModes.
                current.selectedAspectIndex = (current.selectedAspectIndex + 1) % current.aspectModes.length;
                current.playerView.setResizeMode(current.aspectModes[current.selectedAspectIndex]);
                String ratioLabel = current.aspectLabels[current.selectedAspectIndex];
                try
                {
                    android.view.LayoutInflater inflater = current.getLayoutInflater();
                    int layoutId = R.layout.layout_ratio_toast;
                    android.view.View toastLayout = inflater.inflate(layoutId, null);
                    android.widget.TextView tvName = (android.widget.TextView)toastLayout.findViewById(R.id.tvRatioName);
                    if (tvName != null)
                    {
                        tvName.setText(ratioLabel);
                    }
                    android.widget.Toast toast = new android.widget.Toast(current.getApplicationContext());
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    toast.setDuration(0);
                    toast.setView(toastLayout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                catch (Exception e)
                {
                    // If the custom toast cannot be built or shown, a plain text toast shows the
                    // same label.
                    Toast.makeText(current, "Screen: " + ratioLabel, Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                current = activity;
                // Back first leaves fullscreen; the activity is closed only when it is not in
                // fullscreen.
                if (current.isFullscreen)
                {
                    current.toggleFullscreen();
                }
                else
                {
                    current.finish();
                }
                return;
            case 2:
                current = activity;
                // With no current channel nothing happens; otherwise the favourite state is
                // toggled and the icon is refreshed to match it.
                if (current.currentChannel != null)
                {
                    current.toggleFavorite(current.currentChannel);
                    current.updateFavoriteIcon();
                }
                return;
            case 3:
                current = activity;
                if (current.player != null)
                {
                    // Seeks back 10 000 ms with a floor of 0, so position 4 000 goes to 0 rather
                    // than -6 000.
                    long pos = Math.max(0L, current.player.getCurrentPosition() - 10000L);
                    current.player.seekTo(pos);
                }
                return;
            case 4:
                current = activity;
                if (current.player != null)
                {
                    long pos = current.player.getCurrentPosition();
                    // Seeking forward adds 10 000 ms, and this code sets no upper limit.
                    current.player.seekTo(pos + 10000L);
                }
                return;
            case 5:
                activity.setSearchVisible(true);
                return;
            case 6:
                activity.setSearchVisible(false);
                return;
            case 7:
                current = activity;
                try
                {
                    // Launches the platform speech recogniser with the free-form model and the
                    // default locale's language tag. The result comes back to the activity's
                    // onActivityResult under request code 1001.
                    android.content.Intent intent = new android.content.Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", java.util.Locale.getDefault().toLanguageTag());
                    intent.putExtra("android.speech.extra.PROMPT", "Say channel name...");
                    current.startActivityForResult(intent, 1001);
                }
                catch (Exception e)
                {
                    // When no activity can handle the speech intent, startActivityForResult
                    // throws; the exception is caught here and reported with a toast.
                    Toast.makeText(current, "Voice search not supported on this device", Toast.LENGTH_SHORT).show();
                }
                return;
            case 8:
                current = activity;
                // Delete matching cache files, then clear in-memory data and reload
                try
                {
                    java.io.File cacheDir = current.getCacheDir();
                    CacheFileFilter filter = new CacheFileFilter(0);
                    // listFiles returns null when the directory cannot be read, hence the null
                    // check; each matched file is then deleted.
                    java.io.File[] files = cacheDir.listFiles(filter);
                    if (files != null)
                    {
                        int j = 0, len2 = files.length;
                        while (j < len2)
                        {
                            files[j].delete();
                            j++;
                        }
                    }
                }
                catch (Exception e) {}
                // The in-memory lists and the LRU cache are cleared even when deleting the files
                // failed, and loadInitialData then fills them again.
                current.categories.clear();
                current.displayedChannels.clear();
                current.allChannels.clear();
                current.lruCache.evictAll();
                current.loadInitialData();
                return;
            case 9:
                current = activity;
                android.content.Intent plm = new android.content.Intent(current, PlaylistManagerActivity.class);
                // The manager receives the M3U URL, or the Xtream URL when no M3U URL is set. If
                // both are null, the extra is null. This activity finishes after starting the
                // manager.
                String urlArg = current.m3uUrl;
                if (urlArg == null) urlArg = current.xtreamUrl;
                plm.putExtra("current_url", urlArg);
                current.startActivity(plm);
                current.finish();
                return;
            case 10:
                activity.finish();
                return;
            case 11:
                current = activity;
                android.app.Dialog dialog = new android.app.Dialog(current);
                // The no-title feature has to be requested before setContentView; the transparent
                // background lets the layout's own shape show through.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_exit_vip);
                if (dialog.getWindow() != null)
                {
                    dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                }
                android.widget.TextView btnCancel = (android.widget.TextView) dialog.findViewById(R.id.btnCancel);
                android.widget.TextView btnExit = (android.widget.TextView) dialog.findViewById(R.id.btnExit);
                btnCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
                btnExit.setOnClickListener(new SwitchClickListener(1, current, dialog));
                dialog.show();
                return;
            case 12:
                activity.showFavorites();
                return;
            case 13:
                current = activity;
                current.startActivity(new android.content.Intent(current, SettingsActivity.class));
                return;
            case 14:
                activity.setSearchVisible(true);
                return;
            default:
                current = activity;
                // A null channel, a null stream URL or an empty stream URL shows a toast instead
                // of starting a download.
                if (current.currentChannel == null || current.currentChannel.streamUrl == null || current.currentChannel.streamUrl.isEmpty())
                {
                    Toast.makeText(current, "No movie playing to download", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    current.downloadMovie(current.currentChannel);
                }
                return;
        }
    }
}
