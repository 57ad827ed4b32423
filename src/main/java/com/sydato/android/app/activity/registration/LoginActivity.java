/*
 * Signs a user in through the inherited account form, with the two name fields hidden, and sends
 * only the email and password to the account API. The login is reported under its own queued event
 * name. Callers open it for a result, from either an activity or a fragment.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.network.AccountApi;

public class LoginActivity extends AccountFormActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.LOG_IN);
        firstName.setVisibility(View.GONE);
        lastName.setVisibility(View.GONE);
    }

    @Override
    protected AccountApi.Session requestSession(AccountApi api) {
        // Both name slots of the credentials stay null, because a sign-in carries only the email
        // and the password.
        return api.login(new AccountApi.Credentials(text(email), password.getText().toString(), null, null));
    }

    @Override
    protected String queuedEvent() {
        return "GuideUserLogin";
    }
}
