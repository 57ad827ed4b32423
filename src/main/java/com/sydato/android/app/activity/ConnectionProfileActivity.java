package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.Connection;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.app.fragment.ConnectionProfileFragment;

/**
 * Hosts a ConnectionProfileFragment. Opened from a guide's screen, its chats belong to that guide.
 */
public class ConnectionProfileActivity extends ObservableActivity {

    public static void start(Context context, Connection connection) {
        context.startActivity(new Intent(context, ConnectionProfileActivity.class)
                .putExtra("connectionDbId", connection.getId())
                .putExtra("messagingAllowed", new MessagingModule(context).isMessagingEnabled())
                .putExtra("guideId", context instanceof ContainerActivity ? ((ContainerActivity) context).guideId : 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            final Fragment fragment = new ConnectionProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
