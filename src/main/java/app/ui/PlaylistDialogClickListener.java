/*
 * Handles buttons in PlaylistManagerActivity's playlist dialogs, and the mode chooses the action
 * taken on the given entry. Mode 0 opens the playlist; when the entry has a PIN it first shows a
 * four-box PIN dialog sized to the screen. Mode 1 replaces the current dialog with a delete
 * confirmation whose confirm button is a new listener in mode 2. Mode 2 and above post a delete
 * request to the backend and hand the result to a DeletePlaylistCallback. Every branch dismisses
 * the dialog it was given before doing its own work.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;

public final class PlaylistDialogClickListener implements View.OnClickListener
{
    public final int mode;
    public final PlaylistManagerActivity activity;
    /**
     * The dialog the clicked button belongs to; every branch dismisses it first.
     */
    public final AlertDialog dialog;
    /**
     * The entry acted on; its hasPin, id and url fields drive opening and deletion.
     */
    public final app.model.PlaylistEntry playlistEntry;

    public PlaylistDialogClickListener(PlaylistManagerActivity activity, AlertDialog dialog, app.model.PlaylistEntry entry, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.playlistEntry = entry;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        switch (mode)
        {
            case 0:
                PlaylistManagerActivity mgr = activity;
                dialog.dismiss();
                app.model.PlaylistEntry entry = playlistEntry;
                if (!entry.hasPin)
                {
                    mgr.openPlaylist(entry);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mgr, R.style.TransparentDialog);
                android.view.LayoutInflater inflater = android.view.LayoutInflater.from(mgr);
                int i = R.layout.dialog_pin_verify;
                android.view.View dialogView = inflater.inflate(i, null);
                builder.setView(dialogView);
                // Not cancelable, so Back or a touch outside does not close the PIN dialog; only
                // its buttons or code can.
                builder.setCancelable(false);
                final AlertDialog pinDialog = builder.create();
                final android.widget.EditText pinInput = (android.widget.EditText) dialogView.findViewById(R.id.pinInput);
                final android.widget.TextView pinError = (android.widget.TextView) dialogView.findViewById(R.id.pinError);
                final android.widget.TextView btnVerify = (android.widget.TextView) dialogView.findViewById(R.id.btnPinVerify);
                android.widget.TextView btnCancel = (android.widget.TextView) dialogView.findViewById(R.id.btnPinCancel);
                final android.widget.TextView[] boxes = new android.widget.TextView[]{(android.widget.TextView) dialogView.findViewById(R.id.pinBox1), (android.widget.TextView) dialogView.findViewById(R.id.pinBox2), (android.widget.TextView) dialogView.findViewById(R.id.pinBox3), (android.widget.TextView) dialogView.findViewById(R.id.pinBox4)};
                // The four box views and pinError are handed to a text watcher on the single
                // pinInput field, so every edit to that field drives them.
                pinInput.addTextChangedListener(new PinBoxTextWatcher(boxes, pinError));
                android.view.View box1 = dialogView.findViewById(R.id.pinBox1);
                box1.setOnClickListener(new SwitchClickListener(2, mgr, pinInput));
                btnVerify.setOnClickListener(new PinVerifyClickListener(entry, pinInput, pinError, btnVerify, pinDialog, mgr));
                btnCancel.setOnClickListener(new DialogDismissListener(pinDialog, 2));
                // The width is set after show, and only the width is fixed; the height wraps the
                // content.
                pinDialog.show();
                android.view.Window w = pinDialog.getWindow();
                if (w != null)
                {
                    // Size the PIN dialog relative to the screen width and device type
                    android.view.Display display = mgr.getWindowManager().getDefaultDisplay();
                    android.graphics.Point size = new android.graphics.Point();
                    display.getSize(size);
                    int screenW = size.x;
                    android.content.pm.PackageManager pm = mgr.getPackageManager();
                    float widthFactor = 0.0F;
                    // Devices with the leanback feature use 45% of the width and return here, so a
                    // 1920 px screen gives 864 px.
                    if (pm.hasSystemFeature("android.software.leanback"))
                    {
                        widthFactor = 0.45F;
                        w.setLayout((int)((float)screenW * widthFactor), WindowManager.LayoutParams.WRAP_CONTENT);
                        return;
                    }
                    else
                    {
                        // Other devices go by width: 1200 px and up uses 40%, 600 to 1199 uses
                        // 55%, and anything smaller uses 88%. For example, 720 px gives 396 and
                        // 480 px gives 422.
                        if (screenW >= 1200)
                        {
                            widthFactor = 0.4F;
                        }
                        else if (screenW >= 600)
                        {
                            widthFactor = 0.55F;
                        }
                        else
                        {
                            widthFactor = 0.88F;
                        }
                    }
                    w.setLayout((int)((float)screenW * widthFactor), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                return;
            case 1:
                mgr = activity;
                dialog.dismiss();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mgr, R.style.TransparentDialog);
                android.view.LayoutInflater inflater2 = android.view.LayoutInflater.from(mgr);
                android.view.View confirmView = inflater2.inflate(R.layout.dialog_vip_confirm, null);
                builder2.setView(confirmView);
                final AlertDialog confirmDialog = builder2.create();
                android.view.Window cw = confirmDialog.getWindow();
                if (cw != null)
                {
                    cw.setBackgroundDrawableResource(android.R.color.transparent);
                }
                android.widget.TextView tvTitle = (android.widget.TextView) confirmView.findViewById(R.id.vipTitle);
                // Title and message are set in code, so the shared confirm layout can be reused
                // for deletion.
                tvTitle.setText("Delete Playlist");
                android.widget.TextView tvMessage = (android.widget.TextView) confirmView.findViewById(R.id.vipMessage);
                tvMessage.setText("Are you sure you want to delete this playlist?\nThis action cannot be undone.");
                android.view.View btnCancel2 = confirmView.findViewById(R.id.vipBtnCancel);
                btnCancel2.setOnClickListener(new DialogDismissListener(confirmDialog, 1));
                android.view.View btnConfirm = confirmView.findViewById(R.id.vipBtnConfirm);
                // Confirm gets a mode 2 listener on the same entry with confirmDialog, so the
                // delete branch dismisses this confirmation.
                btnConfirm.setOnClickListener(new PlaylistDialogClickListener(mgr, confirmDialog, playlistEntry, 2));
                confirmDialog.show();
                return;
            default:
                mgr = activity;
                dialog.dismiss();
                // Works out, before the request, whether this entry's url equals the last
                // connected URL; the callback receives that flag.
                boolean isActive = playlistEntry.url.equals(app.model.PlaylistCacheUtils.getLastConnectedUrl(mgr));
                String mac = mgr.macAddress;
                String pid = playlistEntry.id;
                String url = playlistEntry.url;
                DeletePlaylistCallback callback = new DeletePlaylistCallback(mgr, playlistEntry, isActive);
                okhttp3.OkHttpClient client = app.api.ApiClient.longTimeoutClient;
                try
                {
                    // The JSON body carries the device MAC, the playlist id and its url. In
                    // org.json, put with a null value removes the key instead of storing null.
                    org.json.JSONObject json = new org.json.JSONObject();
                    json.put("mac_address", mac);
                    json.put("id", pid);
                    json.put("url", url);
                    String jsonStr = json.toString();
                    okhttp3.MediaType mediaType = okhttp3.MediaType.get("application/json; charset=utf-8");
                    okhttp3.RequestBody body = okhttp3.RequestBody.create(jsonStr, mediaType);
                    okhttp3.Request.Builder builder3 = new okhttp3.Request.Builder();
                    // The endpoint path is appended to the base returned by ApiClient.backendUrl.
                    builder3.url(app.api.ApiClient.backendUrl("https://www.streamapp.example") + "/api/delete_playlist.php");
                    builder3.method("POST", body);
                    okhttp3.Request pvc = builder3.build();
                    okhttp3.OkHttpClient c = app.api.ApiClient.longTimeoutClient;
                    okhttp3.Call call = c.newCall(pvc);
                    app.net.ResponseCallback dCallback = new app.net.ResponseCallback(3, callback);
                    // enqueue returns at once and runs the request on OkHttp's dispatcher threads.
                    // The result reaches the DeletePlaylistCallback through a ResponseCallback in
                    // mode 3, off the UI thread.
                    call.enqueue(dCallback);
                }
                catch (Exception e)
                {
                    // Failures while building the JSON or the request, such as a malformed URL,
                    // reach callback.onError synchronously; the text is "Unknown error" when the
                    // exception has no message.
                    String emsg = e.getMessage();
                    String cbMsg = emsg != null ? emsg : "Unknown error";
                    callback.onError(cbMsg);
                }
                return;
        }
    }
}
