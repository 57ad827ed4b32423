/*
 * Drives the connection screens under Robolectric. Each test starts from Fixture.start(true) and
 * checks the results in views, in ConnectionState and through the API. The connections helper
 * builds ConnectionsActivity and then blocks until ConnectionState holds a given connection, so
 * rows are read only after that point. The row and tap helpers inflate a row straight from the
 * list's adapter, and tap fires the item click with that row. Activities started by a click are
 * taken from the shadows' started-activity queues, then built and set up by the test itself.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydato.android.TestUtil.app;
import static com.sydato.android.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connections screen, as the account header opens it, and a connection's profile, Ana (u1)
 * signed in: Ben (u2) is an active connection, Cleo (u3) a pending one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    @Test
    public void listsConnectionsThroughTheChosenFilter() throws Exception {
        Fixture.start(true);
        Activity activity = connections("u2");
        assertEquals("Ben Okafor", row(activity, 0, R.id.name));
        assertEquals("Waiting for an answer", row(activity, 1, R.id.status));

        // Position 2 of the filter spinner leaves only the pending connection, which the next
        // assertions show.
        filter(activity, 2);
        assertEquals(1, list(activity).getCount());
        assertEquals("Cleo Martin", row(activity, 0, R.id.name));

        // Cleo has no active connection: the filter's label names what is empty.
        SessionState.getInstance(app()).setData(TestUtil.login("cleo@example.com", "secret3").token);
        // The new session needs a new screen, which is ready once ConnectionState knows u1, Cleo's
        // one connection.
        activity = connections("u1");
        // Position 1 is the Connected filter, which the empty-list message names.
        filter(activity, 1);
        // An empty result hides the list, and R.id.text carries the message instead.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("No connections under “Connected”.", text(activity, R.id.text));
    }

    @Test
    public void tapOpensActiveProfilesAndRestoresFailedRequests() throws Exception {
        Fixture.start(true);
        final Activity activity = connections("u2");
        // Row 1 is the pending connection, and tapping it starts nothing.
        tap(activity, 1);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Tapping the active connection starts an activity whose connectionDbId extra is the
        // connection's id. bensProfile builds ConnectionProfileActivity from that same intent.
        tap(activity, 0);
        assertEquals("u2", shadowOf(app()).getNextStartedActivity().getStringExtra("connectionDbId"));

        // Ben's Connection is changed in place in ConnectionState, and the taps below react to its
        // request status.
        final Connection ben = ConnectionState.getInstance(app()).getConnection("u2");
        ben.setNote("Call Ben");
        ben.setRequestStatus(0);
        tap(activity, 0);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With status -1 the row offers a retry. ConnectionState is handed its own list again
        // before the row is read.
        ben.setRequestStatus(-1);
        ConnectionState.getInstance(app()).setConnections(ConnectionState.getInstance(app()).getConnections());
        assertEquals("Not saved. Tap to try again.", row(activity, 0, R.id.status));
        // The retry tap resends the note: the test waits for status 1, sees that no activity
        // started, and finds Ben's note on the server.
        tap(activity, 0);
        TestUtil.waitFor(() -> Integer.valueOf(1).equals(ben.getRequestStatus()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("Call Ben", serverNote());
    }

    @Test
    public void profileEditsTheNoteThroughEditNoteActivity() throws Exception {
        Fixture.start(true);
        final Activity profile = bensProfile();
        assertEquals("Ben Okafor", text(profile, R.id.name));
        assertEquals("Met at the keynote", text(profile, R.id.note));
        assertEquals(1, ((GridView) profile.findViewById(R.id.gridView)).getAdapter().getCount());

        profile.findViewById(R.id.notes_button).performClick();
        // The notes button starts EditNoteActivity for a result. The editor is built from that
        // intent, so it opens with the note the profile passed.
        final Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        final Activity editor = Robolectric.buildActivity(EditNoteActivity.class, edit).setup().get();
        assertEquals("Met at the keynote", text(editor, R.id.editText));
        ((EditText) editor.findViewById(R.id.editText)).setText("Call back on Friday");
        editor.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's result intent is delivered back to the profile by hand, and only then does
        // the profile show the new note.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Call back on Friday", text(profile, R.id.note));
        // The server copy is polled because it changes only some time after the screen does.
        TestUtil.waitFor(() -> "Call back on Friday".equals(serverNote()));

        // A connection without a note is edited as an empty one.
        final Activity empty = Robolectric.buildActivity(EditNoteActivity.class,
                new Intent(app(), EditNoteActivity.class)).setup().get();
        // The editor is built from an intent with no extras, and its text starts empty.
        assertEquals("", text(empty, R.id.editText));
    }

    @Test
    public void profileOpensAChatWithTheConnection() throws Exception {
        Fixture.start(true);
        final Activity profile = bensProfile();
        profile.findViewById(R.id.message_button).performClick();
        final Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // Messaging is up, as the app keeps it while signed in.
        LayerClientManager.getInstance(app()).connect();
        // The test waits until the fixture's client reports authenticated before it builds the
        // chat room from the captured intent.
        TestUtil.waitFor(() -> Fixture.appClient().isAuthenticated());
        final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        assertEquals("Ben Okafor", room.getSupportActionBar().getTitle());
    }

    /** The connections screen, once the refresh brought this connection. */
    private static Activity connections(String connectionId) throws Exception {
        final Activity activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        // Waiting for connectionId in ConnectionState is how the tests know the screen's refresh
        // has arrived.
        TestUtil.waitFor(() -> ConnectionState.getInstance(app()).getConnection(connectionId) != null);
        return activity;
    }

    private static Activity bensProfile() throws Exception {
        // Row 0 must be Ben. The profile is built from the intent that tapping it started.
        tap(connections("u2"), 0);
        return Robolectric.buildActivity(ConnectionProfileActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    private static void filter(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.filter)).setSelection(position);
        // The spinner's selection callback can arrive through the main looper, so the looper is
        // drained before the caller reads the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static void tap(Activity activity, int position) {
        final ListView list = list(activity);
        // The clicked row is a freshly inflated adapter view, and its position is passed as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String row(Activity activity, int position, int id) {
        // The row is built without a convertView, so it reflects the adapter's current data even
        // if the list was never laid out.
        return text(list(activity).getAdapter().getView(position, null, list(activity)), id);
    }

    /**
     * Reads Ben's note as the server holds it, through a new API client that uses the session's
     * stored data. It gives null if the server lists no u2.
     */
    private static String serverNote() {
        for (Connection connection : ApiUtil.newApi(app()).getConnections(SessionState.getInstance(app()).getData())) {
            if (connection.getId().equals("u2")) {
                return connection.getNote();
            }
        }
        return null;
    }
}
