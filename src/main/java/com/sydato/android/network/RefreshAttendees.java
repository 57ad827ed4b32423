/*
 * Fetches a guide's attendees on the RequestQueue's worker thread and swaps them into the guide's
 * app database in one attached-database run. Either outcome ends in AttendeesState.update on the
 * main thread. Listeners hear that a refresh is over whether or not it worked, and then read the
 * stored attendees themselves.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;

import java.util.List;

/**
 * Replaces the attendees cached in a guide's app database with the server's list, then tells
 * AttendeesState that the refresh is over.
 */
public class RefreshAttendees extends Request<Void> {

    private final Guide guide;
    private final Context context;

    public RefreshAttendees(Guide guide, Context context) {
        this.guide = guide;
        this.context = context.getApplicationContext();
    }

    public static void queue(Guide guide, Context context) {
        RequestQueue.getInstance().queue(new RefreshAttendees(guide, context));
    }

    @Override
    protected Void execute() {
        // The network call runs before anything is attached or deleted, so a failing fetch throws
        // here and the old attendees stay stored.
        final List<Attendee> attendees = ApiUtil.newApi(context).getAttendees(
                SessionState.getInstance(context).getData(), guide.getGuideId());
        final GuidebookDatabase database = new GuidebookDatabase(context);
        // The DAO is built on the app connection, and it reaches the guide's attendee table only
        // inside runWithAttachedDb, while that database is attached.
        final AttendeeDao dao = database.newGuideSession().getAttendeeDao();
        return database.runWithAttachedDb(new GuidebookDatabase.SqlRunnable<Void>() {
            @Override
            public Void run() {
                // Delete then insert, so the table ends up holding exactly the server's list; an
                // empty list leaves it empty.
                dao.deleteAll();
                dao.insertInTx(attendees);
                return null;
            }
        }, guide.getAppDatabasePath());
    }

    @Override
    public void onSuccess(Void data) {
        AttendeesState.getInstance(guide.getGuideId(), context).update();
    }

    @Override
    public void onError(ErrorResponse error) {
        // Failure notifies too, so listeners stop waiting; they cannot tell it from success.
        AttendeesState.getInstance(guide.getGuideId(), context).update();
    }
}
