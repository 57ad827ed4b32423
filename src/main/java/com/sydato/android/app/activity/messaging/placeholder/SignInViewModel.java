/*
 * Keeps CheckInViewModel's display, built with guide id 0, but swaps its action for one that opens
 * sign-in.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

public class SignInViewModel extends CheckInViewModel {

    public SignInViewModel(Context context) {
        super(context, 0);
    }

    @Override
    public Action getAction() {
        return new SignInAction(context);
    }
}
