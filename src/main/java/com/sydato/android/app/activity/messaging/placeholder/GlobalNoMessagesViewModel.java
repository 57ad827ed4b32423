package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

import com.sydato.android.R;

/**
 * Presentation state indicating that there are no messages available
 * and no guides with messaging capabilities.
 */
public class GlobalNoMessagesViewModel extends DefaultViewModel {

    public GlobalNoMessagesViewModel(Context context) {
        super(context);
    }

    @Override
    public String getMainText() {
        // The main text is blank in this state; only the sub text carries the message.
        return "";
    }

    @Override
    public String getSubText() {
        return context.getString(R.string.NO_GUIDES_SUPPORT_MESSAGING);
    }
}
