/*
 * Hosts a MessagingFragment in the content area, with an up button that closes the screen.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.activity.ObservableActivity;

/**
 * The conversations of all guides: hosts a MessagingFragment with no guide.
 */
public class MessagingActivity extends ObservableActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessagingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after a restore the fragment manager brings back the existing
        // fragment, and adding another would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MessagingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home just finishes, going back to whatever screen lies underneath rather than to a fixed
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
