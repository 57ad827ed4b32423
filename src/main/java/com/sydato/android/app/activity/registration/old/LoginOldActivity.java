/*
 * Reuses LoginActivity unchanged and adds only a launcher that starts it from any Context, with no
 * request code.
 */
package com.sydato.android.app.activity.registration.old;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.registration.LoginActivity;

/**
 * The sign-in of builds other than the normal one; nobody waits for its result.
 */
public class LoginOldActivity extends LoginActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginOldActivity.class));
    }
}
