/*
 * Two small Robolectric checks. The web view screen must load the URL passed in its url extra and
 * close on its back button. The reminder receiver must turn an alarm intent's program and channel
 * extras into a notification that opens the splash.
 */
package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewAndReminderTest {
    @Test
    public void webViewLoadsTheGivenPageAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://portal.test/p");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView shadow records the URL of the last loadUrl call.
        assertEquals("https://portal.test/p", shadowOf(web.webView).getLastLoadedUrl());
        web.findViewById(R.id.btnWebBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void reminderAlarmPostsANotificationThatOpensTheSplash() {
        Intent alarm = new Intent().putExtra("program_title", "Final").putExtra("channel_name", "Sports HD");
        // onReceive is called directly with the application context, without scheduling a real
        // alarm.
        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("SportsReminderChannel", posted.getChannelId());
        assertEquals("Final is starting on Sports HD", posted.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent shadow exposes the intent it wraps, which must target SplashActivity.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
