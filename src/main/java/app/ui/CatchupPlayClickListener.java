/*
 * Builds a timeshift stream address for a past programme and opens it in LiveTVActivity when a
 * reminder's catch-up button is clicked. The constructor captures the programme's start text,
 * start and end milliseconds, stream id, channel name and the reminders dialog. onClick reads the
 * stored server address and login from the "player_prefs" preferences, formats the address,
 * launches the player with those values as extras and then closes the dialog.
 */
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
 * All fields are final and set once in the constructor, so each listener instance plays the one
 * programme it was built for.
 */
public final class CatchupPlayClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String channelName;
    public final Dialog dialog;
    public final long endTime;
    public final String startStr;
    public final long startTime;
    public final String streamId;

    public CatchupPlayClickListener(MainActivity activity, String startStr, long endTime, long startTime, String streamId, String channelName, Dialog dialog) {
        this.activity = activity;
        this.startStr = startStr;
        this.endTime = endTime;
        this.startTime = startTime;
        this.streamId = streamId;
        this.channelName = channelName;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String startText = this.startStr;
        long endMs = this.endTime;
        long startMs = this.startTime;
        String streamId = this.streamId;
        String channelName = this.channelName;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        SharedPreferences prefs = mainActivity.getSharedPreferences("player_prefs", Context.MODE_PRIVATE);
        String serverUrl = prefs.getString("xtream_url", "");
        String username = prefs.getString("xtream_username", "");
        String password = prefs.getString("xtream_password", "");
        // Only the server address is checked; an empty username or password still produces an
        // address, with an empty path segment in its place.
        if (!serverUrl.isEmpty()) {
            try {
                // startStr must hold the date in its first ten characters and the time at
                // positions 11 to 15, e.g. "YYYY-MM-DD HH:MM:SS" gives date "YYYY-MM-DD" and time
                // "HH-MM"; a shorter string throws inside the try, and the click then does
                // nothing, leaving the dialog open.
                String date = startText.substring(0, 10);
                String time = startText.substring(11, 16).replace(":", "-");
                // Duration is in whole minutes with truncating division: an end 5,400,000 ms after
                // the start gives 90, and 5,430,000 ms also gives 90.
                String catchupUrl = serverUrl + "/timeshift/" + username + "/" + password + "/" + (int) ((endMs - startMs) / 60000L) + "/" + date + ":" + time + "/" + streamId + ".ts";
                Intent intent = new Intent(mainActivity, LiveTVActivity.class);
                intent.putExtra("play_catchup_url", catchupUrl);
                intent.putExtra("channel_name", channelName);
                intent.putExtra("stream_id", streamId);
                intent.putExtra("xtream_url", serverUrl);
                intent.putExtra("xtream_username", username);
                intent.putExtra("xtream_password", password);
                intent.putExtra("category_filter", "live");
                mainActivity.startActivity(intent);
                // The dialog is dismissed only after startActivity returns, so an exception before
                // this point keeps the reminders list on screen.
                dialog.dismiss();
            } catch (Exception unused) {
            }
        } else {
            Toast.makeText(mainActivity, "Session credentials missing", Toast.LENGTH_SHORT).show();
        }
    }
}
