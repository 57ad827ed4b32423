/*
 * Drives the messaging screens end to end under Robolectric, with u1 on the app and u2 and u3 on
 * their own Layer clients. Each test first calls Fixture.start, directly or through benWrites,
 * because it resets the process-wide statics that messaging keeps between tests. Many tests then
 * have u2 send one message before opening guide 101's chat module or a ChatRoomActivity. They
 * assert on list rows, dialogs, action-bar titles, notifications and analytics, which the helpers
 * at the bottom locate. The ben field is shared between benWrites and the tests, so it is set only
 * after one of them has run.
 */
package com.sydato.android.app.activity.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.SettingsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.MessagesManager;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.util.GuideSet;
import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.sydato.android.TestUtil.app;
import static com.sydato.android.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messaging jobs through the screens as the app opens them, Ana (u1) using the app while Ben
 * (u2) and Cleo (u3) write on their own clients of the Layer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * One conversation from u2 exists before the module opens. Its row shows the other
     * participant's name and the latest text, and clicking the row starts a ChatRoomActivity.
     */
    @Test
    public void chatModuleListsConversationsByTheOtherNameAndOpensTheirRoom() throws Exception {
        final Conversation fromBen = benWrites(true, "Hi Ana");
        final ContainerActivity chat = chatModule();
        // The adapter is read only after it reports exactly the one conversation, so the row is
        // never built before it exists.
        TestUtil.waitFor(() -> list(chat, R.id.conversation_list).getCount() == 1);
        final ListView list = list(chat, R.id.conversation_list);
        // Row 0 is built straight from the adapter with no recycled view, so its text views can be
        // read without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ben Okafor", text(row, android.R.id.text1));
        assertEquals("Hi Ana", text(row, android.R.id.text2));

        list.performItemClick(row, 0, 0);
        final ChatRoomActivity room = room(shadowOf(app()).getNextStartedActivity()).get();
        // Opening the room clears the unread count: a fresh MessagesManager over the app's client
        // reads 0 once the room is set up.
        assertEquals(0, new MessagesManager(app(), Fixture.appClient()).getUnreadMessageCount());
        TestUtil.waitFor(() -> list(room, R.id.messagesView).getCount() == 1);
        row = list(room, R.id.messagesView).getAdapter().getView(0, null, null);
        // Sender name and body are joined into one string, so a single assertion covers both text
        // views of the message row.
        assertEquals("Ben Okafor: Hi Ana", text(row, android.R.id.text1) + ": " + text(row, android.R.id.text2));
        assertEquals("Ben Okafor", room.getSupportActionBar().getTitle());

        // A typing indicator sent on u2's conversation handle makes the room show the other
        // participant's display name followed by "is typing…".
        fromBen.send(LayerTypingIndicatorListener.TypingIndicator.STARTED);
        TestUtil.waitFor(() -> "Ben Okafor is typing…".equals(text(room, R.id.typingIndicator)));

        final EditText field = (EditText) room.findViewById(R.id.messageField);
        field.setText("Fine, thanks");
        field.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // ENTER is pressed twice, yet the count ends at 2, the received message plus one sent one.
        // The second press right after a send must add no message.
        field.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // This advances the main looper's clock by one second and runs whatever falls due, so the
        // sent message reaches the list before the count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, list(room, R.id.messagesView).getCount());
    }

    /**
     * The long-press dialog lists Delete, Mark as read and Block at indexes 0, 1 and 2. The test
     * clicks by index, so reordering the labels breaks it.
     */
    @Test
    public void longPressMarksReadBlocksAndDeletes() throws Exception {
        benWrites(true, "Hi Ana");
        final ContainerActivity activity = chatModule();
        TestUtil.waitFor(() -> list(activity, R.id.conversation_list).getCount() == 1);
        final MessagesManager messages = new MessagesManager(app(), Fixture.appClient());
        assertEquals(Arrays.asList("Delete", "Mark as read", "Block"), actions(activity));
        // Index 1 is "Mark as read"; the unread count drops to 0 afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, messages.getUnreadMessageCount());

        // The dialog is opened again only so that a fresh one is the latest dialog; the returned
        // labels are not needed.
        actions(activity);
        // Index 2 blocks the conversation, and the next dialog's third label becomes "Unblock".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Unblock", actions(activity).get(2));
        // This message is sent while u2 is blocked, so the app's client must still hold only the
        // first message.
        Fixture.send(ben, ben.getConversations().get(0), "Ben Okafor", "Are you there?");
        // The condition is already true, so this returns after a single check. The next assertion
        // reads the message count right after it.
        TestUtil.waitFor(() -> true);
        assertEquals(1, Fixture.appClient().getMessages(Fixture.appClient().getConversations().get(0)).size());

        // The latest dialog is the one opened for the Unblock check, and index 0 there is still
        // Delete. Deleting empties the list and shows the placeholder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestUtil.waitFor(() -> list(activity, R.id.conversation_list).getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholderView).getVisibility());
    }

    /**
     * With no session, the placeholder offers to check in. Its action starts LoginActivity for a
     * result, and handing that result back records attendance for guide 101 and connects
     * messaging.
     */
    @Test
    public void signedOutPlaceholderSignsInAndChecksIn() throws Exception {
        Fixture.start(false);
        final ContainerActivity activity = chatModule();
        assertEquals("Check in", text(activity, R.id.placeholder_maintext));
        activity.findViewById(R.id.placeholder_action).performClick();
        final ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // LoginActivity is built from the captured intent, so it runs with the extras the module
        // sent.
        final LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        TestUtil.submit(form, "ana@example.com", "secret1");
        TestUtil.waitFor(form::isFinishing);
        // The result intent from the finished login is delivered with RESULT_OK against the
        // request intent it answers, as onActivityResult would receive it.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Attendance for guide 101 turns true only after the result is handled, so check-in
        // follows the sign-in.
        TestUtil.waitFor(() -> CurrentUserAttendingEvents.getInstance(app()).getAttendance(101));
        // Messaging connects for the user who signed in, and the spinner gives way to the list.
        TestUtil.waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /**
     * Signed in but not attending, the action label changes at once to "Checking in…" and a status
     * text appears. After two seconds of looper time the placeholder becomes the
     * empty-conversations prompt, whose action links to the guide's attendees.
     */
    @Test
    public void checkInShowsProgressThenOffersTheAttendees() throws Exception {
        Fixture.start(true);
        final ContainerActivity activity = chatModule();
        TestUtil.waitFor(() -> Fixture.appClient().isAuthenticated());
        assertEquals("Check in", text(activity, R.id.placeholder_maintext));
        activity.findViewById(R.id.placeholder_action).performClick();
        assertEquals("Checking in…", text(activity, R.id.placeholder_action));

        TestUtil.waitFor(() -> activity.findViewById(R.id.placeholder_statusText).getVisibility() == View.VISIBLE);
        // Two seconds of main-looper time are advanced; the asserts that follow require the status
        // text to be hidden and loading finished within that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.placeholder_statusText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals("No messages yet", text(activity, R.id.placeholder_maintext));
        assertEquals("View the attendees list", text(activity, R.id.placeholder_action));
        activity.findViewById(R.id.placeholder_action).performClick();
        assertEquals("gb://guide/101/attendees", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    /**
     * MessagingActivity opened with no guide suggests the guides that have chat. A row's link
     * starts an activity with that guide's id in the "guideId" extra.
     */
    @Test
    public void withoutAGuideThePlaceholderListsTheGuidesWithChat() throws Exception {
        Fixture.start(true);
        final Activity activity = Robolectric.buildActivity(MessagingActivity.class).setup().get();
        TestUtil.waitFor(() -> activity.findViewById(R.id.guide_suggestions).getVisibility() == View.VISIBLE);
        final ListView guides = (ListView) activity.findViewById(R.id.listView);
        final View row = guides.getAdapter().getView(0, null, guides);
        assertEquals("DevCon 2027", text(row, R.id.guide_name));
        row.findViewById(R.id.guide_link).performClick();
        assertEquals(101, shadowOf(app()).getNextStartedActivity().getIntExtra("guideId", 0));

        // Signed out, the suggestions give way to the sign-in texts.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.sign_out).performClick();
        // Sign-out happens in a separate SettingsActivity, yet this activity must hide its
        // suggestions, with no direct call between the two.
        TestUtil.waitFor(() -> activity.findViewById(R.id.guide_suggestions).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder_maintext).getVisibility());
    }

    /**
     * The new-conversation menu item opens an empty room listing the other users as candidates,
     * two here and in name order. Picking one sets the title, and sending creates the conversation
     * on u2's client and logs ConversationStarted and ChatSent with guide 101.
     */
    @Test
    public void chatRoomPicksAnAttendeeAndSends() throws Exception {
        Fixture.start(true);
        // Attendance is set true here; in the check-in test a signed-in user who is not attending
        // gets the "Check in" placeholder instead.
        CurrentUserAttendingEvents.getInstance(app()).setAttendance(101, true);
        ben = Fixture.user("ben@example.com", "secret2");
        final ContainerActivity chat = chatModule();
        TestUtil.waitFor(() -> Fixture.appClient().isAuthenticated());
        shadowOf(chat).clickMenuItem(R.id.start_new_conversation);
        final ChatRoomActivity room = room(shadowOf(app()).getNextStartedActivity()).get();
        // The room is polled until both candidates are listed, since the adapter is read right
        // after.
        TestUtil.waitFor(() -> list(room, R.id.addParticipantView).getCount() == 2);
        final ListView candidates = list(room, R.id.addParticipantView);
        assertEquals("Ben Okafor", candidates.getAdapter().getItem(0));
        assertEquals("Cleo Martin", candidates.getAdapter().getItem(1));
        // Only the position is given, 0, which picks the first candidate; the view argument is
        // null.
        candidates.performItemClick(null, 0, 0);
        assertEquals("Ben Okafor", room.getSupportActionBar().getTitle());

        ((EditText) room.findViewById(R.id.messageField)).setText("Hello Ben");
        room.findViewById(R.id.actionSend).performClick();
        // The send is checked from the recipient's side: u2's client must end up with one
        // conversation holding one message.
        TestUtil.waitFor(() -> ben.getConversations().size() == 1);
        assertEquals(1, ben.getMessages(ben.getConversations().get(0)).size());
        final String log = TestUtil.analytics().toString();
        // The whole analytics log is passed as the failure message, so a failed check prints every
        // tracked event.
        assertTrue(log, log.contains("ConversationStarted") && log.contains("ChatSent") && log.contains("\"guide_id\":\"101\""));
    }

    /**
     * With no chat screen open, a message from u2 posts one notification under id 1. A second
     * sender replaces it under the same id with a grouped one that opens MessagingActivity. While
     * that conversation's room is resumed, new messages leave the notification alone; after it
     * pauses they post again, now opening the room.
     */
    @Test
    public void pushShowsTheGroupedNotificationUnlessTheChatRoomIsInFront() throws Exception {
        // The user is not attending here, and no chat module is opened, so notifications are the
        // only way the message shows.
        final Conversation fromBen = benWrites(false, "Hi Ana");
        GuideSet.get().notifyUpdated();
        TestUtil.waitFor(() -> Fixture.appClient().isAuthenticated());
        Fixture.send(ben, fromBen, "Ben Okafor", "See you at 5:30");
        TestUtil.waitFor(() -> notifications().size() == 1);
        final Notification single = notifications().getNotification(1);
        assertEquals("Ben Okafor", single.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you at 5:30", single.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The single notification's content intent carries the conversation id under
        // "layer-conversation-id". Later the room is built from this same saved intent, which
        // opens u2's conversation.
        assertEquals(fromBen.getId(), shadowOf(single.contentIntent).getSavedIntent().getParcelableExtra("layer-conversation-id"));

        final LayerClient cleo = Fixture.user("cleo@example.com", "secret3");
        Fixture.send(cleo, Fixture.withAna(cleo, "Cleo", "Martin"), "Cleo Martin", "Lunch?");
        // The notification stays under id 1 and is compared by identity, so the wait ends when
        // that entry is replaced.
        TestUtil.waitFor(() -> notifications().getNotification(1) != single);
        final Notification grouped = notifications().getNotification(1);
        assertEquals("New messages in 2 conversations", grouped.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals(MessagingActivity.class.getName(), shadowOf(grouped.contentIntent).getSavedIntent().getComponent().getClassName());

        // Sending the delete intent acts as if the user dismissed the grouped notification.
        grouped.deleteIntent.send();
        final ActivityController<ChatRoomActivity> room = room(shadowOf(single.contentIntent).getSavedIntent());
        Fixture.send(ben, fromBen, "Ben Okafor", "Here now");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same object under id 1 shows that nothing was posted while this conversation's room
        // was in front.
        assertTrue(grouped == notifications().getNotification(1));

        room.pause();
        // Once the room is paused, the same conversation notifies again, and its content intent
        // now opens ChatRoomActivity.
        Fixture.send(ben, fromBen, "Ben Okafor", "Still there?");
        TestUtil.waitFor(() -> notifications().getNotification(1) != grouped);
        assertEquals(ChatRoomActivity.class.getName(),
                shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());

        // Disconnecting the manager leaves no notification behind.
        LayerClientManager.getInstance(app()).disconnect();
        assertEquals(0, notifications().size());
    }

    /**
     * Set by benWrites or by chatRoomPicksAnAttendeeAndSends; it stays null in tests that call
     * neither.
     */
    private LayerClient ben;

    /**
     * This starts a signed-in app and sets the attendance for guide 101. It then signs in u2 on
     * its own client and sends one message into a new conversation with u1. The returned
     * conversation is u2's handle, used for later sends and typing events.
     */
    private Conversation benWrites(boolean attending, String text) throws Exception {
        Fixture.start(true);
        CurrentUserAttendingEvents.getInstance(app()).setAttendance(101, attending);
        ben = Fixture.user("ben@example.com", "secret2");
        final Conversation conversation = Fixture.withAna(ben, "Ben", "Okafor");
        Fixture.send(ben, conversation, "Ben Okafor", text);
        return conversation;
    }

    private static ContainerActivity chatModule() throws Exception {
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/chat");
        // The condition is already true, so this returns after one check.
        TestUtil.waitFor(() -> true);
        return activity;
    }

    private static ActivityController<ChatRoomActivity> room(Intent intent) {
        // setup() takes the room through create, start and resume, so it counts as in front until
        // it is paused.
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
    }

    /**
     * Fires row 0's long-click listener directly, with a null view, and returns the dialog's item
     * labels in order. The dialog stays open, and callers click it through getLatestAlertDialog.
     */
    private static List<String> actions(ContainerActivity activity) {
        final ListView list = list(activity, R.id.conversation_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The dialog is added by a fragment transaction; running pending transactions shows it
        // before getLatestAlertDialog is read.
        activity.getFragmentManager().executePendingTransactions();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final List<String> labels = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }

    private static ListView list(Activity activity, int id) {
        final ViewGroup view = (ViewGroup) activity.findViewById(id);
        // The id names a container, not the ListView, and the list is taken as its last child. A
        // view added after the list in that container would break every caller.
        return (ListView) view.getChildAt(view.getChildCount() - 1);
    }

    private static ShadowNotificationManager notifications() {
        // Shadow of the system NotificationManager, through which tests count posted notifications
        // and read them by id.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
