/*
 * Reacts to a button on a DialogInterface by casting the stored activity to the type each mode
 * expects. Mode 0 builds a promo-code dialog on PlayerActivity, mode 1 triggers the player's
 * change-playlist button, and any other mode ends the SplashActivity's task affinity. Neither the
 * dialog nor the pressed button index is read.
 */
package app.ui;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import com.syvaro.app.PlayerActivity;
import com.syvaro.app.R;
import com.syvaro.app.SplashActivity;

public final class PromoDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Modes 0 and 1 need a PlayerActivity and other modes need a SplashActivity; a mismatch throws
     * ClassCastException at the cast.
     */
    public final androidx.appcompat.app.AppCompatActivity activity;

    public PromoDialogClickListener(androidx.appcompat.app.AppCompatActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i)
    {
        switch (mode)
        {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) activity;
                final android.app.Dialog dialog = new android.app.Dialog(playerActivity);
                // The window feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_promo);
                if (dialog.getWindow() != null)
                {
                    dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                    android.util.DisplayMetrics dm = playerActivity.getResources().getDisplayMetrics();
                    // The dialog width is 85% of the screen, e.g. 1080 px gives 918.
                    int w = (int)(dm.widthPixels * 0.85);
                    dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                final android.widget.EditText etPromo = (android.widget.EditText) dialog.findViewById(R.id.etPromoCode);
                android.view.View btnCancel = dialog.findViewById(R.id.btnCancelPromo);
                android.view.View btnSubmit = dialog.findViewById(R.id.btnSubmitPromo);
                btnCancel.setOnClickListener(new DismissDialogListener(dialog, 6));
                // Submit is wired to a mode 1 listener that holds the player, the code field and
                // this dialog.
                btnSubmit.setOnClickListener(new PromoCodeClickListener(playerActivity, etPromo, dialog, 1));
                dialog.show();
                return;
            case 1:
                PlayerActivity player = (PlayerActivity) activity;
                if (player.changePlaylistButton != null)
                {
                    // performClick runs the button's existing click handler, so this path behaves
                    // like tapping the button; a null button does nothing.
                    player.changePlaylistButton.performClick();
                }
                return;
            default:
                ((SplashActivity) activity).finishAffinity();
                return;
        }
    }
}
