/*
 * Specializes `FullListFragment` for connections by supplying the search hint, title,
 * `ConnectedList`, adapter and user listener. Activity results go first to the adapter's
 * `ConnectedUserListener` and otherwise to the superclass.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.ConnectedUserListener;
import com.sydato.android.controller.ConnectionListener;
import com.sydato.android.controller.UserListener;
import com.sydato.android.persistence.ConnectedList;
import com.sydato.android.persistence.FullUserList;
import com.sydato.android.ui.adapter.ConnectedUserAdapter;
import com.sydato.android.ui.adapter.PublicUserAdapter;

public class ConnectedListFragment extends FullListFragment<Connection> {

    private ConnectedUserListener userListener;

    @Override
    protected ActionBarFilter getActionBarFilter() {
        return new ActionBarFilter(R.string.SEARCH_CONNECTED_ATTENDEES_HINT);
    }
    @Override
    protected int getTitle() {
        return R.string.CONNECTED_ATTENDEES;
    }

    @Override
    protected FullUserList<Connection> makeList() {
        return new ConnectedList(getGuide(), getActivity().getApplicationContext());
    }

    @Override
    protected PublicUserAdapter<Connection> makeAdapter() {
        ConnectedUserAdapter adapter = new ConnectedUserAdapter(getActivity());
        // Stored because `onActivityResult` forwards results to it, which requires `makeAdapter`
        // to have run first.
        userListener = new ConnectedUserListener(this);
        adapter.setListener(userListener);
        return adapter;
    }

    @Override
    protected UserListener<Connection> getUserListener() {
        // Each call returns a new `ConnectionListener`, separate from the adapter's
        // `ConnectedUserListener`.
        return new ConnectionListener(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the listener does not claim fall through to the superclass.
        boolean handled = userListener.onActivityResult(requestCode, resultCode, data);
        if (! handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
