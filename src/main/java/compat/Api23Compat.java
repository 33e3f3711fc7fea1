/*
 * Sets an exact wake-up alarm on wall-clock time that fires even while the device is idle, through
 * a call added in API 23.
 */
package compat;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * AlarmManager call that needs API 23.
 */
public final class Api23Compat {
    private Api23Compat() {}

    public static void setExactAndAllowWhileIdle(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
