/*
 * Deletes one reminder with a single click. It removes the reminder's SharedPreferences entry,
 * takes its row out of the parent layout, cancels its alarm and confirms with a toast. Everything
 * it needs is passed to the constructor by the code that builds the row.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvaro.app.MainActivity;
import com.syvaro.app.ReminderReceiver;

import java.util.Map;

/** Removes a saved reminder, its row and its pending alarm. */
public final class ReminderRemoveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences preferences;
    /**
     * The key must be a String, the preference key of this reminder; the entry's value is not
     * used.
     */
    public final Map.Entry entry;
    public final LinearLayout parentLayout;
    public final LinearLayout itemView;
    public final String programTitle;
    public final String channelName;
    public final long reminderTime;

    public ReminderRemoveListener(MainActivity activity, SharedPreferences preferences,
                           Map.Entry entry, LinearLayout parentLayout,
                           LinearLayout itemView, String programTitle, String channelName,
                           long reminderTime) {
        this.activity = activity;
        this.preferences = preferences;
        this.entry = entry;
        this.parentLayout = parentLayout;
        this.itemView = itemView;
        this.programTitle = programTitle;
        this.channelName = channelName;
        this.reminderTime = reminderTime;
    }

    @Override
    public final void onClick(View v) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // reload in the same process no longer sees the reminder.
        preferences.edit().remove((String) entry.getKey()).apply();
        parentLayout.removeView(itemView);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, ReminderReceiver.class);
        intent.putExtra("program_title", programTitle);
        intent.putExtra("channel_name", channelName);
        // Request code must match the one used when the alarm was scheduled
        PendingIntent pi = PendingIntent.getBroadcast(activity, (int)(reminderTime / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Without an AlarmManager, the preference entry and row are still removed and the toast
        // still shows.
        if (am != null) { am.cancel(pi); }
        Toast.makeText(activity, "Reminder Removed", Toast.LENGTH_SHORT).show();
    }
}
