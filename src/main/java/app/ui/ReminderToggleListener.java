/*
 * Toggles a reminder for one program on each click, using only whether the shared preferences hold
 * an entry under the reminder key. If they do, it cancels the matching alarm, removes the entry
 * and restyles the button as unset. If they don't, it schedules an exact alarm that broadcasts to
 * ReminderReceiver, stores a JSON record of the program under the key and restyles the button as
 * added. Both branches build the PendingIntent the same way, so the cancel reaches the alarm that
 * the set branch scheduled.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.R;

import compat.Api23Compat;

import org.json.JSONObject;

public final class ReminderToggleListener implements android.view.View.OnClickListener {
    public final LiveTVActivity activity;
    public final android.widget.LinearLayout buttonContainer;
    public final android.widget.ImageView buttonIcon;
    /**
     * Epoch milliseconds; it is only written into the stored JSON entry and never used for
     * scheduling.
     */
    public final long endTime;
    public final String programTitle;
    public final android.widget.TextView remindButton;
    public final android.content.SharedPreferences prefs;
    public final String reminderKey;
    /**
     * Display text for the start, stored as start_str and not used otherwise.
     */
    public final String startLabel;
    /**
     * Epoch milliseconds, compared directly with System.currentTimeMillis(), and the basis of both
     * the trigger time and the request code.
     */
    public final long startTime;

    public ReminderToggleListener(LiveTVActivity activity, android.content.SharedPreferences prefs, String reminderKey, String programTitle, long startTime, android.widget.TextView remindButton, android.widget.LinearLayout buttonContainer, android.widget.ImageView buttonIcon, long endTime, String startLabel) {
        this.activity = activity;
        this.prefs = prefs;
        this.reminderKey = reminderKey;
        this.programTitle = programTitle;
        this.startTime = startTime;
        this.remindButton = remindButton;
        this.buttonContainer = buttonContainer;
        this.buttonIcon = buttonIcon;
        this.endTime = endTime;
        this.startLabel = startLabel;
    }

    @Override
    public final void onClick(android.view.View view) {
        long end = endTime;
        String startStr = startLabel;
        LiveTVActivity liveTV = activity;
        android.content.SharedPreferences reminders = prefs;
        String key = reminderKey;
        // The presence of the key alone picks the branch, so the stored entry decides what the
        // next click does, whatever the button text shows.
        boolean isSet = reminders.contains(key);
        String title = programTitle;
        android.widget.TextView button = remindButton;
        android.widget.LinearLayout container = buttonContainer;
        android.widget.ImageView icon = buttonIcon;
        long start = startTime;
        if (isSet) {
            String channelName;
            // With no current channel, the extra and the stored entry both fall back to the
            // literal name "Channel".
            if (liveTV.currentChannel != null) {
                channelName = liveTV.currentChannel.name;
            } else {
                channelName = "Channel";
            }
            android.app.AlarmManager alarmManager = (android.app.AlarmManager)liveTV.getSystemService("alarm");
            android.content.Intent intent = new Intent(liveTV, com.syvaro.app.ReminderReceiver.class);
            intent.putExtra("program_title", title);
            intent.putExtra("channel_name", channelName);
            // The request code is the start time in whole seconds cast to int, for example
            // 1,700,000,000,123 ms gives 1,700,000,000. It must match the set branch exactly,
            // because Android matches PendingIntents by request code and intent, not by extras.
            android.app.PendingIntent pendingIntent = PendingIntent.getBroadcast(liveTV, (int)(start / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            Toast.makeText(liveTV, (new StringBuilder()).append("Reminder cancelled for: ").append(title).toString(), Toast.LENGTH_SHORT).show();
            // Removed after the cancel, so the next click takes the scheduling branch.
            reminders.edit().remove(key).apply();
            button.setText("REMIND ME");
            container.setBackgroundResource(R.drawable.glass_button_bg);
            icon.setColorFilter(Color.WHITE);
            button.setTextColor(Color.WHITE);
        } else {
            String channelName;
            if (liveTV.currentChannel != null) {
                channelName = liveTV.currentChannel.name;
            } else {
                channelName = "Channel";
            }
            // A start at or before now only shows a toast: no alarm, no entry and no restyle.
            if (start <= System.currentTimeMillis()) {
                Toast.makeText(liveTV, "Event has already started!", Toast.LENGTH_SHORT).show();
            } else {
                android.app.AlarmManager alarmManager = (android.app.AlarmManager)liveTV.getSystemService("alarm");
                // From Android 12 (S), exact alarms need the user's grant. Below S the check is
                // skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    android.content.Intent intent = new Intent(liveTV, com.syvaro.app.ReminderReceiver.class);
                    intent.putExtra("program_title", title);
                    intent.putExtra("channel_name", channelName);
                    android.app.PendingIntent pendingIntent = PendingIntent.getBroadcast(liveTV, (int)(start / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Fire five minutes early, or at the start if that moment has passed
                    long triggerAt = start - 0x493e0L;
                    // Example: start 10:00:00 and now 09:57 gives a trigger of 09:55, which is
                    // past, so the alarm fires at 10:00:00 instead.
                    if (triggerAt < System.currentTimeMillis()) {
                        triggerAt = start;
                    }
                    // API 23 and later go through the compat helper. Older releases use setExact
                    // with RTC_WAKEUP on wall-clock time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Api23Compat.setExactAndAllowWhileIdle(alarmManager, triggerAt, pendingIntent);
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                    }
                    Toast.makeText(liveTV, (new StringBuilder()).append("Reminder set for: ").append(title).toString(), Toast.LENGTH_LONG).show();
                    // If building or saving the entry throws, nothing is stored, but the alarm
                    // stays scheduled and the button still turns to ADDED. The next click then
                    // schedules again rather than cancels.
                    try {
                        String entryChannelName;
                        org.json.JSONObject entry = new JSONObject();
                        entry.put("title", title);
                        if (liveTV.currentChannel != null) {
                            entryChannelName = liveTV.currentChannel.name;
                        } else {
                            entryChannelName = "Channel";
                        }
                        entry.put("channel_name", entryChannelName);
                        entry.put("start_time", start);
                        entry.put("end_time", end);
                        String streamId;
                        if (liveTV.currentChannel != null) {
                            streamId = liveTV.currentChannel.streamId;
                        } else {
                            streamId = "";
                        }
                        // An empty stream id is stored when no channel is current.
                        entry.put("stream_id", streamId);
                        entry.put("start_str", startStr);
                        reminders.edit().putString(key, entry.toString()).apply();
                    }
                    catch (Exception exception) { }
                    button.setText("ADDED");
                    // Translucent orange, with alpha 0x44, marks the reminder as set. Cancelling
                    // restores the glass drawable and white.
                    container.setBackgroundColor(Color.parseColor("#44FF8C00"));
                    icon.setColorFilter(Color.parseColor("#FF8C00"));
                    button.setTextColor(Color.parseColor("#FF8C00"));
                } else {
                    // Without the grant, this opens the system screen to allow exact alarms.
                    // Nothing is scheduled or stored, so the user must click again afterward.
                    liveTV.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                }
            }
        }
    }
}
