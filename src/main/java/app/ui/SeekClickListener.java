/*
 * Click handler for the two skip buttons on the player screen: kind 0 skips forward and any other
 * kind skips back. In the movies and series categories it seeks 10 seconds and shows a toast with
 * a running total. In other categories it switches to the next or previous channel in the
 * displayed list, wrapping at either end. Tap timing is kept per listener instance.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

import java.util.ArrayList;

public final class SeekClickListener implements View.OnClickListener {
    public final int kind;
    public final LiveTVActivity activity;
    /**
     * Time of the previous seek tap in milliseconds; the initial 0 makes the first tap always
     * start a new run.
     */
    public long lastTapTime;
    /**
     * Length of the current run of taps less than 700 ms apart; used only for the toast text.
     */
    public int tapCount;

    public SeekClickListener(LiveTVActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.lastTapTime = 0L;
        this.tapCount = 1;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Forward 10s for movies and series, otherwise next channel
                LiveTVActivity act = this.activity;
                String category = act.categoryFilter;
                // Putting the constant first lets a null category fall through to channel
                // switching.
                if ("movies".equals(category) || "series".equals(category)) {
                    long now = System.currentTimeMillis();
                    // Three taps 300 ms apart give tapCount 1, 2, 3 and a toast of "Forward 30s",
                    // though each tap seeks only 10000 ms from the current position. A gap of 700
                    // ms or more restarts the count at 1.
                    if (now - lastTapTime < 700L) {
                        tapCount++;
                    } else {
                        tapCount = 1;
                    }
                    lastTapTime = now;

                    long seekTarget = act.player.getCurrentPosition() + 10000L;
                    act.player.seekTo(seekTarget);

                    int displaySec = tapCount * 10;
                    // The previous toast is cancelled so rapid taps replace the message instead of
                    // queuing several.
                    if (act.toast != null) {
                        act.toast.cancel();
                    }
                    act.toast = Toast.makeText(act, "Forward " + displaySec + "s", Toast.LENGTH_SHORT);
                    act.toast.show();
                } else if (act.currentChannel != null && !act.displayedChannels.isEmpty()) {
                    // If the current channel is missing from the list, indexOf gives -1 and the
                    // tap is ignored.
                    int idx = act.displayedChannels.indexOf(act.currentChannel);
                    if (idx != -1) {
                        // Wraps to the start: with 5 channels, index 4 moves to 0.
                        int nextIdx = (idx + 1) % act.displayedChannels.size();
                        ArrayList<LiveTVChannel> list = act.displayedChannels;
                        act.onChannelClicked(nextIdx, list);
                    }
                }
                break;
            }
            default: {
                // Rewind 10s for movies and series, otherwise previous channel
                LiveTVActivity act = this.activity;
                String category = act.categoryFilter;
                if ("movies".equals(category) || "series".equals(category)) {
                    long now = System.currentTimeMillis();
                    if (now - lastTapTime < 700L) {
                        tapCount++;
                    } else {
                        tapCount = 1;
                    }
                    lastTapTime = now;

                    long seekTarget = act.player.getCurrentPosition() - 10000L;
                    // Clamped so a seek near the start lands at 0: position 4000 gives -6000,
                    // which is sent as 0.
                    long clamped = Math.max(0L, seekTarget);
                    act.player.seekTo(clamped);

                    int displaySec = tapCount * 10;
                    if (act.toast != null) {
                        act.toast.cancel();
                    }
                    act.toast = Toast.makeText(act, "Rewind " + displaySec + "s", Toast.LENGTH_SHORT);
                    act.toast.show();
                } else if (act.currentChannel != null && !act.displayedChannels.isEmpty()) {
                    int idx = act.displayedChannels.indexOf(act.currentChannel);
                    if (idx != -1) {
                        int size = act.displayedChannels.size();
                        // Adding size keeps the operand non-negative, since Java's remainder keeps
                        // the sign of the dividend: with 5 channels, index 0 gives (5 + -1) % 5 =
                        // 4.
                        int prevIdx = (size + (idx - 1)) % size;
                        ArrayList<LiveTVChannel> list = act.displayedChannels;
                        act.onChannelClicked(prevIdx, list);
                    }
                }
                break;
            }
        }
    }
}
