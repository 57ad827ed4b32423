/*
 * Drives the connections list screen. create inflates fragment_connections, and the constructor
 * puts a ConnectedUserAdapter into the list and wraps the empty-state view. The owning fragment
 * switches between showConnections, which shows the list and pushes new data into the adapter, and
 * showNoConnections, which hides the list and shows a message naming the current filter. A row tap
 * either opens the profile or re-queues a failed connection request. Activity results go to the
 * same ConnectedUserListener the adapter uses.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.app.activity.ConnectionProfileActivity;
import com.sydato.android.controller.ConnectedUserListener;
import com.sydato.android.network.ConnectionRequestRestorer;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.ui.adapter.ConnectedUserAdapter;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;

import java.util.List;

public class ConnectionsFragmentView {

    private final View view;
    private final ConnectedUserListener adapterListener;
    private final ConnectedUserAdapter adapter;
    private final ListView listView;
    private final NoConnectionsView noConnectionsView;

    /**
     * The view is inflated without attaching it to parent, so the fragment can return it from
     * getView and let the framework attach it.
     */
    public static ConnectionsFragmentView create(
            Fragment fragment, LayoutInflater inflater, ViewGroup parent
    ) {
        View view = inflater.inflate(R.layout.fragment_connections, parent, false);
        return new ConnectionsFragmentView(fragment, view);
    }

    /**
     * Delegates to the ConnectedUserListener built in the constructor and returns its boolean
     * unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return adapterListener.onActivityResult(requestCode, resultCode, data);
    }


    public View getView() {
        return view;
    }

    public void showNoConnections(ConnectionFilterAdapter.FILTER filter) {
        listView.setVisibility(View.GONE);
        noConnectionsView.show(filter);
    }

    public void showConnections(List<Connection> connections) {
        listView.setVisibility(View.VISIBLE);
        noConnectionsView.hide();
        adapter.update(connections);
    }

    public ConnectionsFragmentView(Fragment fragment, View view) {
        // The context comes from the fragment's activity, so the fragment must be attached when
        // this runs.
        Context context = fragment.getActivity();

        this.view = view;
        this.adapterListener = new ConnectedUserListener(fragment);
        this.adapter = makeAdapter(adapterListener, context);
        this.listView = makeListView(adapter, view);
        this.noConnectionsView = new NoConnectionsView(view.findViewById(R.id.empty));
    }

    private ConnectedUserAdapter makeAdapter(
            ConnectedUserListener adapterListener, Context context
    ) {
        ConnectedUserAdapter adapter = new ConnectedUserAdapter(context);
        adapter.setListener(adapterListener);
        return adapter;
    }

    private ListView makeListView(ListAdapter adapter, View view) {
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConnectionListener());
        return listView;
    }

    private class ConnectionListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Connection user = adapter.getItem(position);

            boolean isActive = "active".equals(user.getState());
            // request status 1 means successful, -1 means error
            boolean isSuccessful = user.getRequestStatus() != null
                    ? 1 == user.getRequestStatus() : true;
            boolean isError = user.getRequestStatus() != null
                    ? -1 == user.getRequestStatus() : false;

            // Only two cases act. An active connection with request status null or 1 opens its
            // profile, and status -1 rebuilds the original request and queues it again. Anything
            // else does nothing, for example status 0, or an inactive connection with status 1.
            if (isActive && isSuccessful) {
                ConnectionProfileActivity.start(view.getContext(), user);
            } else if (isError) {
                ConnectionRequestRestorer requestRestorer =
                        new ConnectionRequestRestorer(view.getContext());
                Request request = requestRestorer.restore(user);
                RequestQueue.getInstance().queue(request);
            }
        }
    }

    /**
     * Owns the empty-state container and the text view inside it, and caches Resources for
     * building the message.
     */
    private static class NoConnectionsView {

        private final View container;
        private final TextView textView;
        private final Resources res;

        public void show(ConnectionFilterAdapter.FILTER filter) {
            container.setVisibility(View.VISIBLE);

            int resource = filter.getResource();
            String filterString = res.getString(resource);
            // The filter's own string is inserted into the CONNECTIONS_NO_CONNECTIONS format, so
            // the message names the active filter.
            String text = res.getString(R.string.CONNECTIONS_NO_CONNECTIONS, filterString);
            textView.setText(text);
        }

        public void hide() {
            container.setVisibility(View.GONE);
        }

        private NoConnectionsView(View view) {
            container = view;
            textView = (TextView) view.findViewById(R.id.text);
            res = view.getContext().getResources();
        }
    }
}
