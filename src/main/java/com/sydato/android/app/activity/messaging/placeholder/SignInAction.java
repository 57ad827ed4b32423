/*
 * Opens the login screen for a result under the placeholder's request code. The stored context is
 * cast to Activity, so it must be one.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.app.Activity;
import android.content.Context;

import com.sydato.android.app.activity.registration.LoginActivity;

public class SignInAction implements Action {

    private final Context context;

    public SignInAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LoginActivity.startForResult((Activity) context, ConversationsPlaceholderView.REQUEST_CODE);
    }
}
