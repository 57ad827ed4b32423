package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.Connection;
import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The account: who is signed in, and signing out.
 */
public class SettingsActivity extends ObservableActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        CurrentUser user = CurrentUserState.getInstance(this).getData();
        if (user != null) {
            ((TextView) findViewById(R.id.name)).setText(user.getName());
            ((TextView) findViewById(R.id.email)).setText(user.getEmail());
        }
        findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });
    }

    /**
     * The user's stored connections and liked photos go too; an open album hears of the likes.
     * Whoever follows the guide set hears of it, so messaging disconnects.
     */
    private void signOut() {
        final List<Connection> none = new ArrayList<>();
        new GuidebookDatabase(this).saveConnections(none);
        ConnectionState.getInstance(this).setConnections(none);
        getSharedPreferences("user_likes", MODE_PRIVATE).edit().clear().apply();
        new BroadcastMessageManager(this).sendMessage("USER_LIKE_LOCAL");
        SessionState.getInstance(this).setData(null);
        CurrentUserState.getInstance(this).setData(null);
        GuideSet.get().notifyUpdated();
        finish();
    }
}
