package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.MainActivity;

/**
 * Builds a timeshift URL for an ended reminder and opens it in LiveTVActivity with the stored
 * session credentials.
 */
public final class CatchupPlayClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String channelName;
    public final Dialog dialog;
    public final long endTime;
    public final String startStr;
    public final long startTime;
    public final String streamId;

    public CatchupPlayClickListener(MainActivity mainActivity, String str, long j, long j2, String str2, String str3, Dialog dialog) {
        this.activity = mainActivity;
        this.startStr = str;
        this.endTime = j;
        this.startTime = j2;
        this.streamId = str2;
        this.channelName = str3;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String str = this.startStr;
        long j = this.endTime;
        long j2 = this.startTime;
        String str2 = this.streamId;
        String str3 = this.channelName;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("player_prefs", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("xtream_url", "");
        String string2 = sharedPreferences.getString("xtream_username", "");
        String string3 = sharedPreferences.getString("xtream_password", "");
        // Without a stored server URL no request is built and a toast is shown instead.
        if (!string.isEmpty()) {
            try {
                // startStr must be at least 16 characters with the date in the first 10 and the
                // time from index 11; a shorter value throws and the click does nothing.
                String substring = str.substring(0, 10);
                String replace = str.substring(11, 16).replace(":", "-");
                // The duration is in whole minutes: an end 5,400,000 ms after the start gives 90,
                // and remainders are truncated.
                String catchupUrl = string + "/timeshift/" + string2 + "/" + string3 + "/" + (int) ((j - j2) / 60000L) + "/" + substring + ":" + replace + "/" + str2 + ".ts";
                Intent intent = new Intent(mainActivity, LiveTVActivity.class);
                intent.putExtra("play_catchup_url", catchupUrl);
                intent.putExtra("channel_name", str3);
                intent.putExtra("stream_id", str2);
                intent.putExtra("xtream_url", string);
                intent.putExtra("xtream_username", string2);
                intent.putExtra("xtream_password", string3);
                intent.putExtra("category_filter", "live");
                mainActivity.startActivity(intent);
                dialog.dismiss();
            } catch (Exception unused) {
            }
        } else {
            Toast.makeText(mainActivity, "Session credentials missing", Toast.LENGTH_SHORT).show();
        }
    }
}
