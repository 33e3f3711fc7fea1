/*
 * Groups thin static wrappers around notification messaging-style constructors and setters, plus
 * single calls on HashMap, ProgressBar and LocaleList. Each method passes its arguments straight
 * to one platform or collection call and holds no state.
 */
package app.ui;

public abstract class NotificationApiHelper
{
    public static void noop()
    {
    }

    public static android.app.Notification.DecoratedCustomViewStyle newDecoratedCustomViewStyle()
    {
        return new android.app.Notification.DecoratedCustomViewStyle();
    }

    public static android.app.Notification.MessagingStyle.Message newMessage(java.lang.CharSequence text, long timestamp, java.lang.CharSequence sender)
    {
        return new android.app.Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static android.app.Notification.MessagingStyle newMessagingStyle(java.lang.CharSequence user)
    {
        return new android.app.Notification.MessagingStyle(user);
    }

    /**
     * Returns the mapped value, or Integer 0 when the key is absent. A key that is present with a
     * null value returns null, because getOrDefault falls back only on missing keys.
     */
    public static java.lang.Object getOrDefault(java.util.HashMap map, java.lang.String key)
    {
        return map.getOrDefault(key, 0);
    }

    public static void noop2()
    {
    }

    public static void setAllowGeneratedReplies(android.app.Notification.Action.Builder builder, boolean z)
    {
        builder.setAllowGeneratedReplies(z);
    }

    /**
     * setData attaches content to the message: the string is the MIME type and the Uri points to
     * the data.
     */
    public static void setMessageData(android.app.Notification.MessagingStyle.Message message, java.lang.String str, android.net.Uri uri)
    {
        message.setData(str, uri);
    }

    public static void addMessage(android.app.Notification.MessagingStyle messagingStyle, android.app.Notification.MessagingStyle.Message message)
    {
        messagingStyle.addMessage(message);
    }

    public static void setConversationTitle(android.app.Notification.MessagingStyle messagingStyle, java.lang.CharSequence charSequence)
    {
        messagingStyle.setConversationTitle(charSequence);
    }

    public static void setProgressAnimated(android.widget.ProgressBar progressBar, int progressValue)
    {
        // The true flag animates the bar toward the new value instead of jumping to it.
        progressBar.setProgress(progressValue, true);
    }

    public static boolean localeListEquals(java.lang.Object obj, android.os.LocaleList localeList)
    {
        // Equality is asked of the LocaleList, so a null or non-LocaleList obj gives false, while
        // a null localeList throws.
        return localeList.equals(obj);
    }
}
