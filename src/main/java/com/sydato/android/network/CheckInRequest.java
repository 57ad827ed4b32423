/*
 * Groups check-in requests. SetAttendance posts the flag through AccountApi and records it in
 * CurrentUserAttendingEvents only on success, so a failed call leaves the local attendance
 * unchanged. No onError is overridden here, so failures get whatever Request does.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.SessionState;

/**
 * The server's check-in calls.
 */
public class CheckInRequest {

    /**
     * Sets the signed-in user's attendance of a guide; once the server confirms it,
     * CurrentUserAttendingEvents keeps it.
     */
    public static class SetAttendance extends Request<ServerResponseImpl> {

        private final Context context;
        private final int guideId;
        private final boolean attending;

        public SetAttendance(Context context, int guideId, boolean attending) {
            // The context is kept as given, not as the application context, for as long as the
            // request lives.
            this.context = context;
            this.guideId = guideId;
            this.attending = attending;
        }

        @Override
        protected ServerResponseImpl execute() {
            // The token is read when the request runs, not when it is built.
            return ApiUtil.newApi(context).setAttendance(SessionState.getInstance(context).getData(), guideId,
                    new AccountApi.Attendance(attending));
        }

        @Override
        public void onSuccess(ServerResponseImpl data) {
            CurrentUserAttendingEvents.getInstance(context).setAttendance(guideId, attending);
        }
    }
}
