/*
 * Fills a spinner with one label per FILTER constant, in declaration order, so a selected position
 * maps to FILTER.values()[position]. That constant's apply then narrows a connection list, so
 * reordering the constants changes both together.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.Connection;
import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of the connection filters, in FILTER's order, for a spinner.
 */
public class ConnectionFilterAdapter extends ArrayAdapter<String> {

    public enum FILTER {
        ALL(R.string.CONNECTIONS_FILTER_ALL),
        ACTIVE(R.string.CONNECTIONS_FILTER_ACTIVE),
        PENDING(R.string.CONNECTIONS_FILTER_PENDING);

        private final int resource;

        FILTER(int resource) {
            this.resource = resource;
        }

        public int getResource() {
            return resource;
        }

        /**
         * @return the connections this filter lets through: all, the active ones, or the others
         */
        public List<Connection> apply(List<Connection> connections) {
            // A new list is built each time, and the input list is left unchanged.
            final List<Connection> result = new ArrayList<>();
            for (Connection connection : connections) {
                // Any state other than exactly "active", including null, counts as pending, so
                // ACTIVE and PENDING split the list with nothing lost; for example, states active,
                // pending and null give ACTIVE one connection and PENDING two.
                final boolean active = "active".equals(connection.getState());
                if (this == ALL || (this == ACTIVE && active) || (this == PENDING && !active)) {
                    result.add(connection);
                }
            }
            return result;
        }
    }

    public ConnectionFilterAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (FILTER filter : FILTER.values()) {
            add(context.getString(filter.getResource()));
        }
    }
}
