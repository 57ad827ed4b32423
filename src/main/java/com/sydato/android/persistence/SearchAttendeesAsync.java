/*
 * Runs on the request queue and does blocking database and network work in execute. It first
 * counts the cached attendees in the guide's app database and fills the cache through
 * RefreshAttendees when there are none. It then queries names and splits the matches into
 * connections and others. Each database step runs inside runWithAttachedDb with the guide's app
 * database path. Both callbacks call the listener, so setListener must be called before the
 * request finishes.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SectionResult;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Searches a guide's attendees by name, in the cache of its app database (filled from the server
 * while empty), and sets apart those the signed-in user is connected with; the others leave out the
 * user. Signed out, nobody is a connection. A limit of 0 means all.
 * The listener hears on the main thread; a failed search gives it a null result.
 */
public class SearchAttendeesAsync extends Request<SearchResult> {

    public interface Listener {
        void onPostExecute(SearchResult result, SearchAttendeesAsync instance);
    }

    private final String query;
    private final int limit;
    private final Guide guide;
    private final Context context;
    private Listener listener;

    public SearchAttendeesAsync(String query, int limit, Guide guide, Context context) {
        this.query = query;
        this.limit = limit;
        this.guide = guide;
        // The application context is kept so that the queued request holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void queue() {
        RequestQueue.getInstance().queue(this);
    }

    @Override
    protected SearchResult execute() throws Exception {
        final GuidebookDatabase database = new GuidebookDatabase(context);
        final AttendeeDao dao = database.newGuideSession().getAttendeeDao();
        final boolean empty = database.runWithAttachedDb(new GuidebookDatabase.SqlRunnable<Boolean>() {
            @Override
            public Boolean run() {
                return dao.count() == 0;
            }
        }, guide.getAppDatabasePath());
        // run is called inline before the query, so the query below reads the freshly fetched
        // rows; if it throws, the whole search fails and the listener gets null.
        if (empty) {
            new RefreshAttendees(guide, context).run();
        }
        final List<Attendee> attendees = database.runWithAttachedDb(new GuidebookDatabase.SqlRunnable<List<Attendee>>() {
            @Override
            public List<Attendee> run() {
                // The query matches anywhere in the first or the last name, and results are
                // ordered by first name; for example, "an" finds first name Anna and last name
                // Logan.
                final QueryBuilder<Attendee> builder = dao.queryBuilder()
                        .whereOr(AttendeeDao.Properties.FirstName.like("%" + query + "%"),
                                AttendeeDao.Properties.LastName.like("%" + query + "%"))
                        .orderAsc(AttendeeDao.Properties.FirstName);
                // With a limit of 0 or below, no LIMIT is set. The limit applies before the split,
                // so the two sections together hold at most limit rows; for example, limit 5 keeps
                // the first five matches by first name.
                return (limit > 0 ? builder.limit(limit) : builder).list();
            }
        }, guide.getAppDatabasePath());

        // The ids go into a set so that each connection is checked against the matches in constant
        // time.
        final Set<String> attendeeIds = new HashSet<>();
        for (Attendee attendee : attendees) {
            attendeeIds.add(attendee.getId());
        }
        final List<Connection> connected = new ArrayList<>();
        final Set<String> connectedIds = new HashSet<>();
        final String session = SessionState.getInstance(context).getData();
        // Only connections that are among the found attendees are kept, in the server's order, as
        // Connection objects rather than Attendees. A failed server call here fails the whole
        // search.
        for (Connection connection : session != null ? ApiUtil.newApi(context).getConnections(session) : new ArrayList<Connection>()) {
            if (attendeeIds.contains(connection.getId())) {
                connected.add(connection);
                connectedIds.add(connection.getId());
            }
        }
        final List<Attendee> others = new ArrayList<>();
        final String userId = CurrentUserState.getUserId(context);
        for (Attendee attendee : attendees) {
            // A connected attendee never also appears among the others. A null userId matches
            // nobody, so signed out nobody is dropped.
            if (!connectedIds.contains(attendee.getId()) && !attendee.getId().equals(userId)) {
                others.add(attendee);
            }
        }
        return new SearchResult(new SectionResult<>(connected), new SectionResult<>(others));
    }

    @Override
    public void onSuccess(SearchResult result) {
        listener.onPostExecute(result, this);
    }

    @Override
    public void onError(ErrorResponse error) {
        listener.onPostExecute(null, this);
    }
}
