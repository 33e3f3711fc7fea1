/*
 * One click listener class for the playlist manager screen, where kind picks the action. Kind 0
 * opens the device's portal page in WebViewActivity. Kind 1 closes the screen. Kind 2 shows a
 * refresh toast and reloads the connection. Kind 3 opens a language picker dialog. Any other kind
 * dismisses the activity's inactiveDialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.R;
import com.syvaro.app.WebViewActivity;

public final class PlaylistMenuClickListener implements View.OnClickListener {
    public final int kind;

    public final PlaylistManagerActivity activity;

    public PlaylistMenuClickListener(PlaylistManagerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlaylistManagerActivity manager = activity;
        String url;
        Intent intent;
        switch (this.kind) {
            case 0:
                // The device MAC address is added to the query as a plain string, with webview=1
                // appended.
                url = "https://www.service.example/portal_secure.php?mac=" + manager.macAddress + "&webview=1";
                intent = new Intent(manager, WebViewActivity.class);
                intent.putExtra("url", url);
                manager.startActivity(intent);
                break;
             case 3:
                 Dialog dialog = new Dialog(manager);
                 // The transparent background lets the layout's own shape show.
                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 // Window features must be requested before setContentView, so the title bar is
                 // removed first.
                 dialog.setContentView(R.layout.dialog_language_selection);
                 if (dialog.getWindow() != null) {
                     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                 }

                 // A single SwitchClickListener with kind 3 handles all ten language rows and is
                 // given the dialog.
                 SwitchClickListener l = new SwitchClickListener(3, manager, dialog);
                 dialog.findViewById(R.id.langEn).setOnClickListener(l);
                 dialog.findViewById(R.id.langDe).setOnClickListener(l);
                 dialog.findViewById(R.id.langEs).setOnClickListener(l);
                 dialog.findViewById(R.id.langTr).setOnClickListener(l);
                 dialog.findViewById(R.id.langAr).setOnClickListener(l);
                 dialog.findViewById(R.id.langIt).setOnClickListener(l);
                 dialog.findViewById(R.id.langRu).setOnClickListener(l);
                 dialog.findViewById(R.id.langZh).setOnClickListener(l);
                 dialog.findViewById(R.id.langHi).setOnClickListener(l);
                 dialog.findViewById(R.id.langJa).setOnClickListener(l);
                 // Cancel uses DismissDialogListener, a separate class from DialogDismissListener.
                 dialog.findViewById(R.id.btnCancelLang).setOnClickListener(new DismissDialogListener(dialog, 8));
                 dialog.show();
                 break;
             case 1:
                 manager.finish();
                 break;
             case 2:

                 try {
                     // A custom toast layout is tried first; if inflating or showing it throws, a
                     // plain text toast is shown instead.
                     View toastView = manager.getLayoutInflater().inflate(R.layout.layout_refresh_toast, null);
                     Toast toast = new Toast(manager.getApplicationContext());
                     toast.setDuration(Toast.LENGTH_SHORT);
                     toast.setView(toastView);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                 } catch (Exception e) {
                     Toast.makeText(manager, "Refreshing Connection...", Toast.LENGTH_SHORT).show();
                 }

                 // The reload runs whether or not the custom toast worked.
                 manager.checkConnectionAndLoad();
                 break;
             default:
                 // The default branch needs inactiveDialog to be set when this listener is
                 // clicked.
                 activity.inactiveDialog.dismiss();
        }

    }
}
