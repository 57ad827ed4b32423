package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.util.GuideSet;
import com.layer.sdk.LayerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void attendeesModuleChecksInAfterSigningIn() throws Exception {
        Fixture.start(false);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/attendees");
        final TextView checkIn = (TextView) activity.findViewById(R.id.checkin_button);
        TestUtil.waitFor(() -> checkIn.isShown());
        assertEquals("Check in", checkIn.getText().toString());

        // Signed out, the check-in waits for the sign-in, then goes ahead.
        checkIn.performClick();
        final Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Fixture.signIn();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        TestUtil.waitFor(() -> "Check out".contentEquals(checkIn.getText()) && list(activity, R.id.other_list).getCount() == 1);
        assertTrue(CurrentUserAttendingEvents.getInstance(app()).getAttendance(101));

        final ListView connected = list(activity, R.id.connected_list);
        assertEquals(2, connected.getCount());
        final View ben = connected.getAdapter().getView(0, null, connected);
        assertEquals("Ben Okafor", TestUtil.text(ben, R.id.name));
        // Ben's group chat with Ana and Cleo is not the chat with Ben alone: messaging Ben starts that one.
        final LayerClient benClient = Fixture.user("ben@example.com", "secret2");
        Fixture.send(benClient, benClient.newConversation(Arrays.asList("u1", "u3")), "Ben Okafor", "Hi all");
        GuideSet.get().notifyUpdated();
        TestUtil.waitFor(() -> Fixture.appClient() != null && Fixture.appClient().getConversations().size() == 1);
        ben.findViewById(R.id.message_button).performClick();
        final Intent room = shadowOf(app()).getNextStartedActivity();
        assertEquals(101, room.getIntExtra("guideId", 0));
        Robolectric.buildActivity(ChatRoomActivity.class, room).setup();
        assertEquals(2, Fixture.appClient().getConversations().size());
    }

    @Test
    public void connectedAttendeesModuleSearchesAndOpensProfiles() throws Exception {
        Fixture.start(true);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/connections");
        assertEquals("Connected attendees", activity.getTitle().toString());
        final ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        TestUtil.waitFor(() -> list.getCount() == 2);

        // The action bar's filter searches the list.
        ((EditText) shadowOf(activity).getOptionsMenu().findItem(R.id.filter).getActionView()).setText("cleo");
        TestUtil.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        final Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals("u3", profile.getStringExtra("connectionDbId"));
        assertEquals(101, profile.getIntExtra("guideId", 0));
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
