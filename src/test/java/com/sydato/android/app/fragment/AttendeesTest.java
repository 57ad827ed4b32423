package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.ConfirmCardActivity;
import com.sydato.android.app.activity.ManageCardsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.sydato.android.TestUtil.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendees and connected-attendees modules of the chat guide 101, as its drawer opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /**
     * Signed-out check-in path: the click opens the login form, the form signs the user in, and
     * the returned result lets the check-in finish. The test then checks that messaging a
     * connection starts a new one-to-one chat.
     */
    @Test
    public void attendeesModuleChecksInAfterSigningIn() throws Exception {
        Fixture.start(false);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/attendees");
        final TextView checkIn = (TextView) activity.findViewById(R.id.checkin_button);
        TestUtil.waitFor(() -> checkIn.isShown());
        assertEquals("Check in", checkIn.getText().toString());

        // Signed out, the check-in waits for the sign-in, then goes ahead.
        checkIn.performClick();
        // getNextStartedActivityForResult removes the launch from the shadow's queue, so later
        // peeks in this test see only newer launches.
        final Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The form is built from the exact intent the module sent, and setup takes it through
        // create, start and resume so its fields exist before submit fills them.
        final LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        TestUtil.submit(form, "ana@example.com", "secret1");
        TestUtil.waitFor(form::isFinishing);
        // The login event must carry the attendees module as its context, in the "Name {json}"
        // line form the analytics log uses.
        assertTrue(TestUtil.analytics().contains("GuideUserLogin {\"context\":\"attendees_module\"}"));
        // The result is handed back only once the form is finishing, as Android would do;
        // RESULT_OK with an empty intent is what the module gets to go on with the waiting
        // check-in.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        final ListView connected = list(activity, R.id.connected_list);
        // Both changes are awaited together: the button flips to Check out, and the connected list
        // reaches its two entries, which load only after sign-in.
        TestUtil.waitFor(() -> "Check out".contentEquals(checkIn.getText()) && connected.getCount() == 2);
        assertTrue(CurrentUserAttendingEvents.getInstance(app()).getAttendance(101));
        // Ana is no other attendee of her own.
        assertEquals(0, list(activity, R.id.other_list).getCount());

        // getView with no convertView inflates a fresh row with its click handlers, so the
        // ListView never needs to be laid out.
        final View ben = connected.getAdapter().getView(0, null, connected);
        assertEquals("Ben Okafor", TestUtil.text(ben, R.id.name));
        // Ben's group chat with Ana and Cleo is not the chat with Ben alone: messaging Ben starts that one.
        final LayerClient benClient = Fixture.user("ben@example.com", "secret2");
        // A second client opens a group conversation with u1 and u3 and sends into it, so the
        // app's client holds exactly one conversation before the message button is used.
        Fixture.send(benClient, benClient.newConversation(Arrays.asList("u1", "u3")), "Ben Okafor", "Hi all");
        GuideSet.get().notifyUpdated();
        // The app's client may not exist yet, hence the null check. Waiting for a count of exactly
        // 1 fixes the baseline that the last assertion compares against.
        TestUtil.waitFor(() -> Fixture.appClient() != null && Fixture.appClient().getConversations().size() == 1);
        ben.findViewById(R.id.message_button).performClick();
        // The chat room is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        final Intent room = shadowOf(app()).getNextStartedActivity();
        assertEquals(101, room.getIntExtra("guideId", 0));
        Robolectric.buildActivity(ChatRoomActivity.class, room).setup();
        // Setting the room up must add a conversation, taking the count from 1 to 2; reusing the
        // group chat would leave it at 1.
        assertEquals(2, Fixture.appClient().getConversations().size());
    }

    /**
     * Signed-in connect path: sharing a card from the other-attendees list moves the attendee into
     * the connected list as pending, both locally and on the server.
     */
    @Test
    public void sharingACardWithAnAttendeeMakesAPendingConnection() throws Exception {
        Fixture.start(false);
        // Signing in before the guide opens means the module loads the signed-in view from the
        // start, with a single other attendee.
        signIn("cleo@example.com", "secret3");
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/attendees");
        final ListView others = list(activity, R.id.other_list);
        TestUtil.waitFor(() -> others.getCount() == 1);
        final Button connect = (Button) others.getAdapter().getView(0, null, others).findViewById(R.id.message_button);
        assertEquals("Connect", connect.getText().toString());
        connect.performClick();
        // peek leaves the intent queued, so the wait does not consume the launch that the next
        // line reads.
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        final Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Activity screen = Robolectric.buildActivity(ConfirmCardActivity.class, confirm).setup().get();
        // The confirm screen must show the card that is about to be shared.
        assertEquals("Designer Studio Martin", TestUtil.text(screen, R.id.card));
        ((EditText) screen.findViewById(R.id.greeting)).setText("Hi Ben");
        screen.findViewById(R.id.share).performClick();
        // The result code and data the confirm screen set are forwarded unchanged, so the test
        // does not choose the outcome itself.
        shadowOf(activity).receiveResult(confirm, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // list() is called inside the condition so each poll reads the current view; the attendee
        // must leave the other list and join the connected one.
        TestUtil.waitFor(() -> list(activity, R.id.connected_list).getCount() == 2 && others.getCount() == 0);
        assertEquals("pending", ConnectionState.getInstance(app()).getConnection("u2").getState());

        // Ben, signed in on his own, sees Cleo's request with her card.
        final Connection cleo = ApiUtil.newApi(app()).getConnections(TestUtil.login("ben@example.com", "secret2").token).get(1);
        assertEquals("pending", cleo.getState());
        assertEquals("Designer", cleo.getCardList().get(0).getTitlePrimary());
    }

    /**
     * Signed-out connect path: a prompt leads to the login form, and once signed in, a user with
     * no card is sent to manage cards instead of sharing.
     */
    @Test
    public void signedOutConnectAsksToSignIn() throws Exception {
        Fixture.start(false);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/attendees");
        final ListView others = list(activity, R.id.other_list);
        // Signed out, all three attendees are listed as others, and row 1 is clicked.
        TestUtil.waitFor(() -> others.getCount() == 3);
        others.getAdapter().getView(1, null, others).findViewById(R.id.message_button).performClick();
        final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log in to share your card with other attendees.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // Ben, with no card, is sent to make one.
        final Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The session is written directly rather than by filling the form; the form's intent is
        // only checked, then answered with RESULT_OK.
        signIn("ben@example.com", "secret2");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        TestUtil.waitFor(() -> others.getCount() == 1);
        others.getAdapter().getView(0, null, others).findViewById(R.id.message_button).performClick();
        // Each poll pops one launch from the application's queue, so any earlier launch is skipped
        // until the cards screen appears.
        TestUtil.waitFor(() -> {
            final Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && ManageCardsActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /**
     * Connections path: the list fills, the action bar filter narrows it, an item opens a profile,
     * and closing the filter restores the full list.
     */
    @Test
    public void connectedAttendeesModuleSearchesAndOpensProfiles() throws Exception {
        Fixture.start(true);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/connections");
        assertEquals("Connected attendees", activity.getTitle().toString());
        // The fragment's root view must itself be the ListView for this cast to hold.
        final ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        TestUtil.waitFor(() -> list.getCount() == 2);

        // The action bar's filter searches the list.
        final MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.filter);
        // The filter field exists only once the item is expanded, and typing filters at once, with
        // no submit.
        search.expandActionView();
        ((EditText) search.getActionView()).setText("cleo");
        TestUtil.waitFor(() -> list.getCount() == 1);
        // Position 0 is counted in the filtered list, whose only row is the match for "cleo", u3.
        list.performItemClick(null, 0, 0);
        final Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals("u3", profile.getStringExtra("connectionDbId"));
        assertEquals(101, profile.getIntExtra("guideId", 0));
        // The closed field filters nothing.
        search.collapseActionView();
        TestUtil.waitFor(() -> list.getCount() == 2);
    }

    /**
     * Logs in through the API and stores the user and the token in the two persisted states the
     * screens read, without opening any login screen.
     */
    private static void signIn(String email, String password) {
        final AccountApi.Session session = TestUtil.login(email, password);
        CurrentUserState.getInstance(app()).setData(session.user);
        SessionState.getInstance(app()).setData(session.token);
    }

    /**
     * Looks the view up anew on each call, so conditions that call it see the list the activity
     * holds at that moment; findViewById gives null if no view with the id is attached.
     */
    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
