/*
 * Posts a high-priority "event starting soon" notification whenever this receiver gets a
 * broadcast, using the program title and channel name carried as intent extras. On Android O and
 * later it first builds a notification channel through SystemApiHelper calls and registers it.
 * Tapping the notification relaunches SplashActivity in a fresh task.
 */
package com.syvaro.app;

import app.ui.SystemApiHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra is null and shows as the literal text "null" in the message, because the
        // values are only concatenated.
        String title = intent.getStringExtra("program_title");
        String channel = intent.getStringExtra("channel_name");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create channel for notification
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channelNotification = SystemApiHelper.createSportsReminderChannel();
            SystemApiHelper.setSportsChannelDescription(channelNotification);
            SystemApiHelper.enableChannelLights(channelNotification);
            SystemApiHelper.configureLightColor(channelNotification);
            notificationManager.createNotificationChannel(channelNotification);
        }

        // Intent to open app when notification is clicked
        Intent appIntent = new Intent(context, SplashActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every reminder uses request code 0, so they all share one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it; Android 12 and later require FLAG_IMMUTABLE or
        // FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SportsReminderChannel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Event Starting Soon!")
                .setContentText(title + " is starting on " + channel)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The id is the current millisecond time cast down to int, so reminders posted at
        // different moments get different ids and stack rather than replace one another.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
