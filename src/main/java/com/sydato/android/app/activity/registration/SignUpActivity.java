/*
 * Creates an account with the inherited form, keeping all four fields, and passes email, password,
 * first name and last name to the sign-up call. The sign-up is reported under its own queued event
 * name.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.network.AccountApi;

public class SignUpActivity extends AccountFormActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SIGN_UP);
    }

    @Override
    protected AccountApi.Session requestSession(AccountApi api) {
        // The names go through text(...) just as the email does, while the password is read
        // straight from its field.
        return api.signUp(new AccountApi.Credentials(text(email), password.getText().toString(),
                text(firstName), text(lastName)));
    }

    @Override
    protected String queuedEvent() {
        return "GuideUserSignup";
    }
}
