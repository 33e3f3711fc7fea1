/*
 * Static one-call wrappers around platform APIs added in later Android releases:
 * picture-in-picture params, job work items and enqueueing, configuration colour mode, and the
 * sports reminder notification channel. The methods do no version check, so each caller must run
 * on a release that has the API it reaches.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;

import com.syvaro.app.LiveTVActivity;

/** Wrappers around newer platform APIs (Configuration.colorMode, JobWorkItem,
 *  PictureInPictureParams.Builder, NotificationChannel, JobScheduler.enqueue). */
public abstract class SystemApiHelper {
    public static PictureInPictureParams.Builder createPictureInPictureParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static android.app.job.JobWorkItem createJobWorkItem(Intent intent) {
        return new android.app.job.JobWorkItem(intent);
    }

    public static void setConfigColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static NotificationChannel createSportsReminderChannel() {
        // The channel ID must stay the same as the one used when
        // posting notifications, because a changed ID creates a separate channel.
        return new NotificationChannel("SportsReminderChannel", "Sports Reminders", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureLightColor(NotificationChannel channel) {
        channel.setLightColor(Color.RED);
    }

    public static void setSportsChannelDescription(NotificationChannel channel) {
        channel.setDescription("Notifications for scheduled sports events");
    }

    public static void enableChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enqueueJobItem(JobScheduler scheduler, JobInfo jobInfo,
                                       android.app.job.JobWorkItem item) {
        // enqueue adds the work item to the job described by jobInfo, scheduling that job if it is
        // not already pending.
        scheduler.enqueue(jobInfo, item);
    }

    public static void doNothing() {
    }

    public static void enterPipMode(LiveTVActivity activity, PictureInPictureParams params) {
        // The boolean result of the platform call is discarded, so callers cannot tell from this
        // method whether picture-in-picture was entered.
        activity.enterPictureInPictureMode(params);
    }
}
