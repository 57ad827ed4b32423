/*
 * Runs an attendee search per query and publishes only the connected attendees of the result as
 * its data. Construction also queues RefreshConnections, so the stored connections are renewed
 * once per list.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.model.SearchResult;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.util.Guide;

/**
 * The attendees of a guide whom the user is connected with. It refreshes the stored connections
 * too, which their profiles read.
 */
public class ConnectedList extends FullUserList<Connection> implements SearchAttendeesAsync.Listener {

    private final Guide guide;
    private final Context context;
    private SearchAttendeesAsync currentSearch;

    public ConnectedList(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
        RefreshConnections.queue(context);
    }

    @Override
    public void search(String query) {
        // Always page 0. Replacing currentSearch makes any older search still running stale.
        currentSearch = new SearchAttendeesAsync(query, 0, guide, context);
        currentSearch.setListener(this);
        currentSearch.queue();
    }

    @Override
    public void onPostExecute(SearchResult result, SearchAttendeesAsync instance) {
        // A stale search or a null result keeps the last list.
        if (instance == currentSearch && result != null) {
            setData(result.getConnectedAttendees().getItems());
        }
    }
}
