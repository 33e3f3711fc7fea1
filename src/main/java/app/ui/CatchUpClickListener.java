/*
 * Starts catch-up playback of a past programme on the activity's current channel when clicked. It
 * builds a timeshift stream address from the activity's server URL, username, password, the
 * programme length and start time, and the channel's stream id. If the start time cannot be read,
 * it falls back to the channel's normal stream. It then plays that address and shows a toast with
 * the programme title.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

public final class CatchUpClickListener implements View.OnClickListener {
    public final LiveTVActivity activity;
    public final long endMillis;
    public final String startText;
    public final long startMillis;
    public final String title;

    public CatchUpClickListener(LiveTVActivity activity, String startText, long endMillis, long startMillis, String title) {
        this.activity = activity;
        this.startText = startText;
        this.endMillis = endMillis;
        this.startMillis = startMillis;
        this.title = title;
    }

    @Override
    public final void onClick(View v) {
        String startText = this.startText;
        LiveTVActivity activity = this.activity;
        LiveTVChannel channel = activity.currentChannel;
        
        // Despite its name, durationMs holds whole minutes: a 5,400,000 ms programme gives 90, and
        // any leftover seconds are dropped by the integer division.
        int durationMs = (int) ((endMillis - startMillis) / 60000);
        String streamUrl = "";
        
        // With no current channel, streamUrl stays empty and that empty address is still passed to
        // playChannel below.
        if (channel != null) {
            try {
                long epoch = LiveTVActivity.parseTimestamp(startText);
                
                // A positive epoch means the text was parsed, so the time is reformatted in the
                // device's default time zone; otherwise the raw text is sliced by position.
                if (epoch > 0) {
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.getDefault());
                    String formattedTime = sdf.format(new java.util.Date(epoch));
                    streamUrl = activity.xtreamUrl + "/timeshift/" + activity.xtreamUsername + "/" + activity.xtreamPassword 
                            + "/" + durationMs + "/" + formattedTime + "/" + channel.streamId + ".ts";
                } else if (startText != null && startText.length() >= 16) {
                    // Assumes text shaped like "yyyy-MM-dd HH:mm…": characters 0–9 give the date
                    // and 11–15 give the clock time, whose colon becomes '-', producing
                    // "yyyy-MM-dd:HH-mm".
                    String datePart = startText.substring(0, 10);
                    String timePart = startText.substring(11, 16).replace(":", "-");
                    streamUrl = activity.xtreamUrl + "/timeshift/" + activity.xtreamUsername + "/" + activity.xtreamPassword 
                            + "/" + durationMs + "/" + datePart + ":" + timePart + "/" + channel.streamId + ".ts";
                }
            } catch (Exception e) {
                // Any failure while parsing or slicing falls back to the channel's live stream
                // address instead of a timeshift one.
                streamUrl = channel.streamUrl;
            }
        }
        
        activity.playChannel(activity.currentChannel, streamUrl);
        Toast.makeText(activity, "Playing Catch-up: ".concat(this.title), Toast.LENGTH_SHORT).show();
    }
}
