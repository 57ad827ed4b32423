/*
 * Builds one grouped, inbox-style Android notification that summarises the latest message of every
 * conversation with unseen messages. A static map, shared by all instances, keeps one line per
 * conversation. Each buildNotification call first stores the current message, then lists every
 * stored line, and uses the number of stored conversations to choose the big title and what a tap
 * opens. Lines are expected in "sender: text" form, which getFormattedNotificationMessage produces
 * and getSender and getContentText split apart again. The static clear methods drop entries so
 * that later builds no longer list them.
 */
package com.sydato.android.app.activity.messaging;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.util.ApiLevel;

import java.util.HashMap;
import java.util.Map;

public class MessagingNotificationBuilder {

    private final Context context;

    private final Uri currentConversationId;
    private final String currentMessage;

    private static final String PATTERN_SENDER_MESSAGE_SEPARATOR = ":";
    private static final String GROUP_KEY_MESSAGING = "group_key_messaging";

    /**
     * Keyed by conversation URI, so a newer message in the same conversation replaces the older
     * line instead of adding a second one. Being static, it outlives each builder and is the only
     * state shared between builds.
     */
    private static Map<Uri, String> messagingNotifications = new HashMap<Uri, String>();

    public static void clearStoredNotifications() {
        messagingNotifications.clear();
    }

    public static void clearStoredNotification(Uri conversationId) {
        messagingNotifications.remove(conversationId);
    }

    /**
     * Produces the "sender: text" form the split helpers rely on, e.g. ("Bob", "Hi") gives "Bob:
     * Hi".
     */
    public static String getFormattedNotificationMessage(String sender, String messageText) {
        return sender + PATTERN_SENDER_MESSAGE_SEPARATOR + " " + messageText;
    }

    public MessagingNotificationBuilder(Context context, Uri currentConversationId, String currentMessage) {
        this.currentConversationId = currentConversationId;
        this.currentMessage = currentMessage;
        this.context = context;
    }

    @SuppressLint("NewApi")
    public Notification buildNotification() {

        // Stored before anything is derived, so the line list, the conversation count in
        // getBigTitleText and the single-or-many choice in createIntentAction all include the
        // current message.
        messagingNotifications.put(currentConversationId, currentMessage);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.setBigContentTitle(getBigTitleText());

        // HashMap iteration order is unspecified, so the lines need not appear in arrival order.
        for (String message : messagingNotifications.values()) {
            inboxStyle.addLine(message);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.notification_icon)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setTicker(currentMessage)
                .setContentTitle(getTitleText())
                .setContentText(getContentText(currentMessage))
                .setStyle(inboxStyle)
                .setGroup(GROUP_KEY_MESSAGING)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setDeleteIntent(getDeleteIntent())
                .setContentIntent(createIntentAction(currentConversationId));

        // High priority and the empty vibration pattern are applied only from Jelly Bean on.
        if (ApiLevel.aboveEq(Build.VERSION_CODES.JELLY_BEAN)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVibrate(new long[0]);
        }

        return builder.build();
    }

    /**
     * With one stored conversation the title is the current sender, or UNKNOWN when no sender can
     * be parsed. With several, the count fills the format string, e.g. 3 conversations pass 3.
     * Zero cannot occur after the put in buildNotification, but it also falls back to UNKNOWN.
     */
    private String getBigTitleText() {
        int numNotifications = messagingNotifications.size();
        String bigContentTextTitle;
        if (numNotifications == 1) {
            bigContentTextTitle = this.getSender(currentMessage);
            if (TextUtils.isEmpty(bigContentTextTitle)) {
                bigContentTextTitle = context.getString(R.string.UNKNOWN);
            }
        } else if (numNotifications > 1) {
            bigContentTextTitle = context.getString(R.string.MESSAGING_NOTIFICATION_NEW_MESSAGES, messagingNotifications.size());
        } else {
            bigContentTextTitle = context.getString(R.string.UNKNOWN);
        }
        return bigContentTextTitle;
    }

    private String getTitleText() {
        String titleText;
        titleText = this.getSender(currentMessage);
        if (TextUtils.isEmpty(titleText)) {
            titleText = context.getString(R.string.UNKNOWN);
        }
        return titleText;
    }

    /**
     * The limit of 2 keeps colons inside the text, e.g. "Bob: at 10:30" gives "at 10:30". Without
     * a colon the whole message is returned. A null message throws inside split, which is caught,
     * and null is returned.
     */
    private String getContentText(final String newMessage) {
        String contentText = newMessage;
        try {
            String[] result = newMessage.split(PATTERN_SENDER_MESSAGE_SEPARATOR, 2);
            if (result.length > 1) {
                contentText = result[1].trim();
            }
        } catch (NullPointerException e) {
        }
        return contentText;
    }

    /**
     * Takes the trimmed part before the first colon, e.g. "Bob: hi" gives "Bob". A message without
     * a colon is returned whole as the sender. Null, an empty string or a leading colon yields "",
     * which the callers replace with UNKNOWN.
     */
    private String getSender(final String newMessage) {
        String sender = "";
        try {
            String[] result = newMessage.split(PATTERN_SENDER_MESSAGE_SEPARATOR);
            if (result.length > 0) {
                sender = result[0].trim();
            }
        } catch (NullPointerException e) {
        }
        return sender;
    }

    /**
     * With exactly one stored conversation, a tap opens that chat room with its id. Otherwise it
     * opens the conversation list. The request code is the current time truncated to int, so each
     * build gets a distinct PendingIntent instead of updating the previous one.
     */
    private PendingIntent createIntentAction(final Uri conversationId) {

        Intent resultIntent;
        if (messagingNotifications.size() == 1) {
            resultIntent = new Intent(context, ChatRoomActivity.class);
            resultIntent.putExtra("layer-conversation-id", conversationId);
            resultIntent.putExtra("context-origin", "notification");
        } else {
            resultIntent = new Intent(context, MessagingActivity.class);
        }

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(
                context,
                (int) System.currentTimeMillis(),
                resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
    }


    /**
     * The fixed request code 0 with FLAG_CANCEL_CURRENT means each build cancels and replaces the
     * previous delete intent. Dismissing the notification broadcasts this action to the cancel
     * receiver, with the package name as category.
     */
    private PendingIntent getDeleteIntent() {
        Intent intent = new Intent(context, MessagingCancelNotificationReceiver.class);
        intent.setAction("com.sydato.android.MESSAGING_NOTIFICATION_CANCELLED");
        intent.addCategory(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
