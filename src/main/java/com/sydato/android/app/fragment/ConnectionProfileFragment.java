/*
 * Shows the profile of one connection and lets the user edit its note or open a chat with it. A
 * note edit returns from `EditNoteActivity`. The new note is then written to the view and to the
 * cached `Connection` in `ConnectionState`, its request info is marked as EDIT, and its timestamp
 * is refreshed. Finally an `EditConnectionRequest` is queued, built from an API that carries the
 * current session token and from persistence over a new database handle.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.RequestInfo;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.ConnectionApi;
import com.sydato.android.network.ConnectionApiImpl;
import com.sydato.android.network.EditConnectionRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.EditConnectionPersistence;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.ConnectionProfileFragmentView;
import com.sydato.android.util.BundleUtil;

public class ConnectionProfileFragment extends Fragment implements ConnectionProfileFragmentView.Listener {

    /**
     * Tags the note editor launch so `onActivityResult` can pick out its result.
     */
    public static final int EDIT_NOTE_REQUEST_CODE = 11;

    private ConnectionProfileFragmentView view;
    private String connectionId;
    /**
     * Stays 0 when the "guideId" argument cannot be read; that value is then passed on to the chat
     * screen.
     */
    private long guideId = 0;

    public ConnectionProfileFragment() {
        // Retention is set in the constructor, before the fragment is attached.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        connectionId = getArguments().getString("connectionDbId");
        boolean messagingAllowed = getArguments().getBoolean("messagingAllowed");
        // A failed read is logged and ignored, leaving `guideId` at its previous value.
        try {
            guideId = BundleUtil.getInt("guideId", getArguments());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Without a connection id the activity is finished. `view` stays null, but the inflated
        // root is still returned.
        if (connectionId != null) {
            view = new ConnectionProfileFragmentView(getActivity(), root, connectionId);
            view.setMessagingAction(messagingAllowed);
            view.setNoteListener(this);
        } else {
            getActivity().finish();
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_NOTE_REQUEST_CODE) {
            // The note comes from the editor's "note" extra.
            String updatedNote = data.getStringExtra("note");
            editNote(updatedNote);
        }
    }

    @Override
    public void onNoteClick(String note) {
        Intent intent = new Intent(getActivity(), EditNoteActivity.class);
        intent.putExtra("note", note);
        startActivityForResult(intent, EDIT_NOTE_REQUEST_CODE);
    }

    @Override
    public void onSendMessageClick() {
        ConnectionState instance = ConnectionState.getInstance(getActivity());
        // The connection is looked up again on each click, so the chat gets the current cached
        // state.
        Connection connection = instance.getConnection(connectionId);
        ChatRoomActivity.start(getActivity(), connection, guideId);
    }

    private void editNote(String updatedNote) {
        view.editNote(updatedNote);
        ConnectionState instance = ConnectionState.getInstance(getActivity());
        Connection connection = instance.getConnection(connectionId);
        connection.setNote(updatedNote);
        // Existing request info is parsed and kept. A fresh one is created only when parsing
        // yields null, so the type can still be set.
        RequestInfo requestInfo = RequestInfo.parse(connection.getRequestInfo());
        if (requestInfo == null) {
            requestInfo = new RequestInfo();
        }
        requestInfo.setType(RequestInfo.TYPE.EDIT);
        String updatedRequestInfo = requestInfo.toString();
        connection.setRequestInfo(updatedRequestInfo);
        // The cached connection is changed in place before the request is queued, so local state
        // shows the edit before the server applies it.
        connection.setTimestamp(System.currentTimeMillis());
        // The edit is handed to the shared queue and runs asynchronously.
        RequestQueue.getInstance().queue(makeRequest(connection));
    }

    private EditConnectionRequest makeRequest(Connection connection) {
        EditConnectionData requestData = makeRequestData(connection);
        ConnectionApi api = makeApi();
        EditConnectionPersistence persistence = makePersistence();
        return new EditConnectionRequest(requestData, api, persistence);
    }

    private EditConnectionData makeRequestData(Connection connection) {
        EditConnectionData data = new EditConnectionData();
        data.setConnection(connection);
        return data;
    }

    private ConnectionApi makeApi() {
        AccountApi accountApi = ApiUtil.newApi(getActivity().getApplicationContext());
        // The session token is read once, when the request is built.
        String sessionToken = SessionState.getInstance(getActivity()).getData();
        return new ConnectionApiImpl(accountApi, sessionToken);
    }

    private EditConnectionPersistence makePersistence() {
        // Each request gets a new database instance opened with the application context.
        GuidebookDatabase db = new GuidebookDatabase(getActivity().getApplicationContext());
        ConnectionState state = ConnectionState.getInstance(getActivity().getApplicationContext());
        return new EditConnectionPersistence(db, state);
    }

}
