/*
 * Wraps platform constructors and setters that take a Person for messaging notifications, plus a
 * PrecomputedText parameter builder and a display-cutout window setting. Each method makes exactly
 * one framework call and returns its result, if it has one.
 */
package app.ui;

public abstract class PersonStyleHelper
{
    /**
     * This overload identifies the sender with a Person object instead of a plain CharSequence
     * name.
     */
    public static android.app.Notification.MessagingStyle.Message newMessageWithPerson(java.lang.CharSequence text, long timestamp, android.app.Person person)
    {
        return new android.app.Notification.MessagingStyle.Message(text, timestamp, person);
    }

    public static android.app.Notification.MessagingStyle newMessagingStyleWithPerson(android.app.Person person)
    {
        return new android.app.Notification.MessagingStyle(person);
    }

    /**
     * The paint supplies the text size, typeface and other styling that the precomputed layout
     * will be measured with.
     */
    public static android.text.PrecomputedText.Params.Builder newParamsBuilder(android.text.TextPaint textPaint)
    {
        return new android.text.PrecomputedText.Params.Builder(textPaint);
    }

    public static void setSemanticAction(android.app.Notification.Action.Builder builder, int action)
    {
        builder.setSemanticAction(action);
    }

    public static void addPerson(android.app.Notification.Builder builder, android.app.Person person)
    {
        builder.addPerson(person);
    }

    public static void setGroupConversation(android.app.Notification.MessagingStyle messagingStyle, boolean z)
    {
        messagingStyle.setGroupConversation(z);
    }

    public static void enableDisplayCutoutLayout(android.view.WindowManager.LayoutParams layoutParams)
    {
        // The window draws into the cutout along the short edges.
        layoutParams.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
