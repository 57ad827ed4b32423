/*
 * Checks the user in to a guide: it posts a start event, queues an attendance request and, when
 * the request completes, posts a success or failure event carrying the same guide id, which
 * listeners such as the placeholder view match against their own guide.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

import com.sydato.android.messaging.event.CheckInRequestEvent;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;

public class CheckInAction implements Action {

    private final Context context;
    private final long guideId;

    public CheckInAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    @Override
    public void run() {
        // Ids of zero or below skip both the start event and the request.
        if (guideId > 0) {
            new CheckInRequestEvent.CheckInRequestStartEvent(guideId).post();
            checkInGuide();
        }
    }

    private void checkInGuide() {
        final RequestQueue requestQueue = RequestQueue.getInstance();
        // The request takes the guide id as an int, so it is cast down here.
        requestQueue.queue(new CheckInRequest.SetAttendance(context.getApplicationContext(), (int)guideId, true) {
            @Override
            public void onSuccess(ServerResponseImpl data) {
                super.onSuccess(data);
                new CheckInRequestEvent.CheckInRequestSuccessfulEvent(CheckInAction.this.guideId).post();
            }

            @Override
            public void onError(ErrorResponse error) {
                super.onError(error);
                new CheckInRequestEvent.CheckInRequestFailureEvent(CheckInAction.this.guideId).post();
            }
        });
    }

}
