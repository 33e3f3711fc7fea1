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
    public final long endTime;
    public final String programTitle;
    public final android.widget.TextView remindButton;
    public final android.content.SharedPreferences prefs;
    public final String reminderKey;
    public final String startLabel;
    public final long startTime;

    public ReminderToggleListener(LiveTVActivity livetvactivity, android.content.SharedPreferences sharedpreferences, String s, String s1, long l, android.widget.TextView textview, android.widget.LinearLayout linearlayout, android.widget.ImageView imageview, long l1, String s2) {
        activity = livetvactivity;
        prefs = sharedpreferences;
        reminderKey = s;
        programTitle = s1;
        startTime = l;
        remindButton = textview;
        buttonContainer = linearlayout;
        buttonIcon = imageview;
        endTime = l1;
        startLabel = s2;
    }

    @Override
    public final void onClick(android.view.View view) {
        long l = endTime;
        String s = startLabel;
        LiveTVActivity livetvactivity = activity;
        android.content.SharedPreferences sharedpreferences = prefs;
        String s1 = reminderKey;
        // An existing preferences entry under the reminder key means a reminder is already set, so
        // this click cancels it; otherwise it schedules one.
        boolean flag = sharedpreferences.contains(s1);
        String s2 = programTitle;
        android.widget.TextView textview = remindButton;
        android.widget.LinearLayout linearlayout = buttonContainer;
        android.widget.ImageView imageview = buttonIcon;
        long l1 = startTime;
        if (flag) {
            String s3;
            if (livetvactivity.currentChannel != null) {
                s3 = livetvactivity.currentChannel.name;
            } else {
                s3 = "Channel";
            }
            android.app.AlarmManager alarmmanager = (android.app.AlarmManager)livetvactivity.getSystemService("alarm");
            android.content.Intent intent = new Intent(livetvactivity, com.syvaro.app.ReminderReceiver.class);
            intent.putExtra("program_title", s2);
            intent.putExtra("channel_name", s3);
            // The request code is the start time in seconds, and the intent has the same target
            // and extras as when the reminder was set, so this PendingIntent matches the scheduled
            // one and the cancel reaches it. Two programs starting in the same second share a
            // request code.
            android.app.PendingIntent pendingintent = PendingIntent.getBroadcast(livetvactivity, (int)(l1 / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmmanager != null) {
                alarmmanager.cancel(pendingintent);
            }
            Toast.makeText(livetvactivity, (new StringBuilder()).append("Reminder cancelled for: ").append(s2).toString(), Toast.LENGTH_SHORT).show();
            sharedpreferences.edit().remove(s1).apply();
            textview.setText("REMIND ME");
            linearlayout.setBackgroundResource(R.drawable.glass_button_bg);
            imageview.setColorFilter(-1);
            textview.setTextColor(Color.WHITE);
        } else {
            String s4;
            if (livetvactivity.currentChannel != null) {
                s4 = livetvactivity.currentChannel.name;
            } else {
                s4 = "Channel";
            }
            // A start time at or before now is refused, since no alarm can fire ahead of the
            // event.
            if (l1 <= System.currentTimeMillis()) {
                Toast.makeText(livetvactivity, "Event has already started!", Toast.LENGTH_SHORT).show();
            } else {
                android.app.AlarmManager alarmmanager1 = (android.app.AlarmManager)livetvactivity.getSystemService("alarm");
                // From API 31 exact alarms need permission; without it the user is sent to the
                // system screen for it and nothing is scheduled or saved.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmmanager1.canScheduleExactAlarms()) {
                    android.content.Intent intent1 = new Intent(livetvactivity, com.syvaro.app.ReminderReceiver.class);
                    intent1.putExtra("program_title", s2);
                    intent1.putExtra("channel_name", s4);
                    android.app.PendingIntent pendingintent1 = PendingIntent.getBroadcast(livetvactivity, (int)(l1 / 1000L), intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Fire five minutes early, or at the start if that moment has passed
                    long l2 = l1 - 0x493e0L;
                    if (l2 < System.currentTimeMillis()) {
                        l2 = l1;
                    }
                    // Exact alarms that still fire in Doze exist only from API 23; older versions
                    // use a plain exact RTC alarm.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Api23Compat.setExactAndAllowWhileIdle(alarmmanager1, l2, pendingintent1);
                    } else {
                        alarmmanager1.setExact(AlarmManager.RTC_WAKEUP, l2, pendingintent1);
                    }
                    Toast.makeText(livetvactivity, (new StringBuilder()).append("Reminder set for: ").append(s2).toString(), Toast.LENGTH_LONG).show();
                    // A JSON failure leaves the alarm scheduled with no stored entry, so a later
                    // click treats it as not set and schedules again rather than cancelling.
                    try {
                        String s5;
                        org.json.JSONObject jsonobject = new JSONObject();
                        jsonobject.put("title", s2);
                        if (livetvactivity.currentChannel != null) {
                            s5 = livetvactivity.currentChannel.name;
                        } else {
                            s5 = "Channel";
                        }
                        jsonobject.put("channel_name", s5);
                        jsonobject.put("start_time", l1);
                        jsonobject.put("end_time", l);
                        String s6;
                        if (livetvactivity.currentChannel != null) {
                            s6 = livetvactivity.currentChannel.streamId;
                        } else {
                            s6 = "";
                        }
                        jsonobject.put("stream_id", s6);
                        jsonobject.put("start_str", s);
                        sharedpreferences.edit().putString(s1, jsonobject.toString()).apply();
                    }
                    catch (Exception exception) { }
                    // The button shows the added state even when the preferences write was skipped
                    // by a JSON failure above.
                    textview.setText("ADDED");
                    linearlayout.setBackgroundColor(Color.parseColor("#44FF8C00"));
                    imageview.setColorFilter(Color.parseColor("#FF8C00"));
                    textview.setTextColor(Color.parseColor("#FF8C00"));
                } else {
                    livetvactivity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                }
            }
        }
    }
}
