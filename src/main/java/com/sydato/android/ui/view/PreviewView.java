/*
 * Connects the preview's views for one guide to the check-in button and two adapters. update feeds
 * a SearchResult into the connected and other lists, and showLoading and showContent swap the two
 * top views. refreshMessagingAllowedState computes attendance from the session and
 * CurrentUserAttendingEvents, then pushes it to the button and the connected adapter. The
 * constructor runs that refresh once, and nothing here listens for later changes, so the state
 * holds until the method is called again.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.controller.ConnectedUserListener;
import com.sydato.android.controller.OtherUserListener;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.adapter.ConnectedUserAdapter;
import com.sydato.android.ui.adapter.PublicUserAdapter;
import com.sydato.android.util.Guide;

/**
 * Wraps fragment_attendees_preview: the check-in button over the attendees the user is connected
 * with and the others, or the loading state. Connections' rows offer messaging while the signed-in
 * user attends a guide with chat; the others' rows offer to connect.
 */
public class PreviewView implements SmartObserver<SearchResult> {

    private final Guide guide;
    private final Context context;
    private final View loading;
    private final View content;
    private final CheckinButton checkinButton;
    private final ConnectedUserAdapter connectedAdapter;
    private final PublicUserAdapter<Attendee> otherAdapter;

    public PreviewView(Guide guide, View root) {
        this.guide = guide;
        context = root.getContext();
        loading = root.findViewById(R.id.loading);
        content = root.findViewById(R.id.preview_content);
        checkinButton = (CheckinButton) root.findViewById(R.id.checkin_button);
        connectedAdapter = new ConnectedUserAdapter(context);
        // The others' rows use the CONNECT action text, so their button shows whenever a listener
        // is set, whether or not messaging is allowed.
        otherAdapter = new PublicUserAdapter<>(context, R.string.CONNECT);
        ((ListView) root.findViewById(R.id.connected_list)).setAdapter(connectedAdapter);
        ((ListView) root.findViewById(R.id.other_list)).setAdapter(otherAdapter);
        refreshMessagingAllowedState();
    }

    public void setCheckinButtonListener(CheckinButton.Listener listener) {
        checkinButton.setListener(guide.getGuideId(), listener);
    }

    public void setConnectedUserAdapterListener(ConnectedUserListener listener) {
        connectedAdapter.setListener(listener);
    }

    public void setOtherAdapterListener(OtherUserListener listener) {
        otherAdapter.setListener(listener);
    }

    public void showContent() {
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    public void refreshMessagingAllowedState() {
        // Signed out always counts as not attending, and && then skips the attendance lookup.
        final boolean attending = SessionState.getInstance(context).isUserLoggedIn()
                && CurrentUserAttendingEvents.getInstance(context).getAttendance(guide.getGuideId());
        // setAttending also re-enables the check-in button, which ends any wait left from an
        // earlier click.
        checkinButton.setAttending(attending);
        // For example, signed in and attending a guide without messaging shows check-out, but
        // connections get no message button.
        final boolean allowed = attending && new MessagingModule(context).isMessagingEnabled(guide.getGuideId());
        connectedAdapter.setMessagingAllowed(allowed);
    }

    /**
     * Lets go of the listeners, which outlive this view.
     */
    public void unbind() {
        checkinButton.setListener(guide.getGuideId(), null);
        connectedAdapter.setListener(null);
        otherAdapter.setListener(null);
    }

    @Override
    public void update(SearchResult result) {
        // A null result, as a failed search gives, leaves both lists as they were.
        if (result != null) {
            connectedAdapter.update(result.getConnectedAttendees().getItems());
            otherAdapter.update(result.getOtherAttendees().getItems());
        }
    }
}
