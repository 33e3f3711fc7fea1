/*
 * Wraps single Android framework calls on ContentInfo, notification and playback-metrics builders
 * in static methods. Each method either returns a new builder or changes the builder passed in,
 * forwarding its arguments unchanged to one platform constructor or setter and keeping no state of
 * its own.
 */
package app.ui;

public abstract class ContentInfoHelper
{
    public static void setContentInfoFlags(android.view.ContentInfo.Builder builder, int flags)
    {
        builder.setFlags(flags);
    }

    /**
     * The clip and source are the two values a ContentInfo builder needs up front; flags, link Uri
     * and extras are set afterwards through the setters below.
     */
    public static android.view.ContentInfo.Builder newContentInfoBuilderFromClip(android.content.ClipData clipData, int source)
    {
        return new android.view.ContentInfo.Builder(clipData, source);
    }

    /**
     * Copies every field of an existing ContentInfo into a fresh builder, so a caller can change
     * one value, such as the clip, without setting the rest again.
     */
    public static android.view.ContentInfo.Builder newContentInfoBuilderFromInfo(android.view.ContentInfo contentInfo)
    {
        return new android.view.ContentInfo.Builder(contentInfo);
    }

    public static void noop()
    {
    }

    public static void setAuthenticationRequired(android.app.Notification.Action.Builder builder, boolean z)
    {
        builder.setAuthenticationRequired(z);
    }

    public static void setForegroundServiceBehavior(android.app.Notification.Builder builder, int behavior)
    {
        builder.setForegroundServiceBehavior(behavior);
    }

    public static void setStreamSource(android.media.metrics.PlaybackMetrics.Builder builder, int source)
    {
        builder.setStreamSource(source);
    }

    public static void setNetworkBytesRead(android.media.metrics.PlaybackMetrics.Builder builder, long j)
    {
        builder.setNetworkBytesRead(j);
    }

    public static void setSource(android.view.ContentInfo.Builder builder, int source)
    {
        builder.setSource(source);
    }

    public static void setClip(android.view.ContentInfo.Builder builder, android.content.ClipData clip)
    {
        builder.setClip(clip);
    }

    public static void setLinkUri(android.view.ContentInfo.Builder builder, android.net.Uri uri)
    {
        builder.setLinkUri(uri);
    }

    public static void setExtras(android.view.ContentInfo.Builder builder, android.os.Bundle bundle)
    {
        builder.setExtras(bundle);
    }
}
