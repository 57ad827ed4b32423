package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.ui.adapter.ConnectionFilterAdapter;
import com.sydato.android.ui.view.ConnectionsFragmentView;

import java.util.List;

/**
 * The signed-in user's connections, through the filter chosen above them; refreshed from the
 * server on start.
 */
public class ConnectionsActivity extends ObservableActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConnectionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new ConnectionsFragment()).commitNow();
        }
        final Spinner filter = (Spinner) findViewById(R.id.filter);
        filter.setAdapter(new ConnectionFilterAdapter(this));
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((ConnectionsFragment) getSupportFragmentManager().findFragmentById(R.id.content))
                        .setFilter(ConnectionFilterAdapter.FILTER.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        RefreshConnections.queue(this);
    }

    /**
     * Shows the connections that the filter lets through, in a ConnectionsFragmentView.
     */
    public static class ConnectionsFragment extends Fragment implements SmartObserver<Object> {

        private ConnectionsFragmentView view;
        private ConnectionFilterAdapter.FILTER filter = ConnectionFilterAdapter.FILTER.ALL;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = ConnectionsFragmentView.create(this, inflater, container);
            ConnectionState.getInstance(getActivity()).addObserver(this);
            return view.getView();
        }

        @Override
        public void onDestroyView() {
            ConnectionState.getInstance(getActivity()).deleteObserver(this);
            super.onDestroyView();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (!view.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        void setFilter(ConnectionFilterAdapter.FILTER filter) {
            this.filter = filter;
            update(null);
        }

        @Override
        public void update(Object data) {
            final List<Connection> connections = filter.apply(ConnectionState.getInstance(getActivity()).getConnections());
            if (connections.isEmpty()) {
                view.showNoConnections(filter);
            } else {
                view.showConnections(connections);
            }
        }
    }
}
