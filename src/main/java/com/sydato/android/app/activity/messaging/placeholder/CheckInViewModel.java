/*
 * Presentation for a user not yet checked in to a guide: header and button share the check-in
 * string, and the button runs a CheckInAction for the stored guide id.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

import com.sydato.android.R;

public class CheckInViewModel extends DefaultViewModel {

    private final long guideId;

    public CheckInViewModel(final Context context, final long guideId) {
        super(context);
        this.guideId = guideId;
    }

    @Override
    public String getMainText() {
        return context.getResources().getString(R.string.CHECK_IN_HEADER);
    }

    @Override
    public String getSubText() {
        return context.getResources().getString(R.string.NO_MESSAGES_NOT_CHECKED_IN_SUBTEXT);
    }

    @Override
    public String getActionText() {
        return context.getResources().getString(R.string.CHECK_IN_HEADER);
    }

    @Override
    public Action getAction() {
        // A new action is built on each call, and each run posts its own start event and request.
        return new CheckInAction(context, guideId);
    }

}
