/*
 * Holds the single LayerClient for the process. The manager is created lazily and registers itself
 * on the EventBus, so each guide set update connects or disconnects messaging. initialize creates
 * the client only when messaging is enabled and attaches two listeners. One starts authentication
 * once connected; the other queues a LayerAuthenticationRequest for each challenge. connect
 * registers a GCM receiver before connecting, and disconnect removes it together with the
 * messaging notification.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.content.IntentFilter;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.MessagingPushReceiver;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.services.GcmBroadcastReceiver;

import de.greenrobot.event.EventBus;

public class LayerClientManager {

    private static LayerClientManager ourInstance;

    private final Context context;
    private LayerClient layerClient;
    private GcmBroadcastReceiver broadcastReceiver;

    /**
     * The first caller's context is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized LayerClientManager getInstance(Context context) {

        if (ourInstance == null) {
            ourInstance = new LayerClientManager(context);
        }

        return ourInstance;
    }

    private LayerClientManager(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * With messaging disabled, the client stays null. Each call otherwise creates a new client and
     * replaces the stored one.
     */
    public void initialize() {
        MessagingModule module = new MessagingModule(context);

        if(module.isMessagingEnabled()) {
            String appId = context.getResources().getString(R.string.layer_app_id);

            String googleCloudMessagingSenderId = context.getResources().getString(R.string.gcm_project_number);

            LayerClient.Options options = new LayerClient.Options();
            options.googleCloudMessagingSenderId(googleCloudMessagingSenderId);
            options.broadcastPushInForeground(true);

            layerClient = LayerClient.newInstance(context, appId, options);

            layerClient.registerConnectionListener(layerConnectionListener);
            layerClient.registerAuthenticationListener(layerAuthenticationListener);
        }
    }

    public void connect() {
        MessagingModule module = new MessagingModule(context);

        if (module.isMessagingEnabled()) {
            if (layerClient == null) {
                initialize();
            }

            // When disconnected and logged in, the client connects and authentication follows from
            // the connection listener. When already connected but not authenticated, it
            // authenticates directly. A logged-out user triggers neither.
            if (!layerClient.isConnected() && SessionState.getInstance(context).isUserLoggedIn()) {
                registerLayerBroadcastReceiver();
                layerClient.connect();
            } else if (!layerClient.isAuthenticated() && SessionState.getInstance(context).isUserLoggedIn()) {
                layerClient.authenticate();
            }
        }
    }

    public void disconnect() {
        if (layerClient != null) {
            // Deauthentication is requested before the connection is dropped.
            layerClient.deauthenticate();
            layerClient.disconnect();
        }
        unregisterLayerBroadcastReceiver();
        MessagingPushReceiver.clearNotification(context);
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public boolean isAuthenticated() {
        return layerClient != null && layerClient.isAuthenticated();
    }

    public void registerEventListener(LayerChangeEventListener eventListener) {
        if (layerClient != null) {
            layerClient.registerEventListener(eventListener);
        }
    }

    public void unregisterEventListener(LayerChangeEventListener eventListener) {
        if (layerClient != null) {
            layerClient.unregisterEventListener(eventListener);
        }
    }

    private EmptyLayerConnectionListener layerConnectionListener = new EmptyLayerConnectionListener() {
        @Override
        public void onConnectionConnected(LayerClient layerClient) {
            super.onConnectionConnected(layerClient);
            if(!layerClient.isAuthenticated()) {
                layerClient.authenticate();
            }
        }
    };

    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {
        @Override
        public void onAuthenticationChallenge(LayerClient layerClient, String nonce) {
            super.onAuthenticationChallenge(layerClient, nonce);
            new LayerAuthenticationRequest(context, layerClient, nonce).queue();
        }
    };

    /**
     * Accepts only push intents carrying this package's category from senders holding the GCM send
     * permission. If registration fails, the field is cleared so that unregistering skips it.
     */
    private void registerLayerBroadcastReceiver() {
        IntentFilter gcmIntentFilter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
        gcmIntentFilter.addCategory(context.getPackageName());
        broadcastReceiver = new GcmBroadcastReceiver();

        try {
            context.registerReceiver(broadcastReceiver, gcmIntentFilter, "com.google.android.c2dm.permission.SEND", null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            broadcastReceiver = null;
        }
    }

    private void unregisterLayerBroadcastReceiver() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Named by EventBus convention, so it is delivered on the main thread. Messaging connects only
     * when enabled and a user is present; otherwise it disconnects.
     */
    public void onEventMainThread(GuideSetUpdated event) {
        MessagingModule module = new MessagingModule(context);
        CurrentUser user = CurrentUserState.getInstance(context).getData();
        boolean messagingEnabled = module.isMessagingEnabled();
        if (messagingEnabled && user != null) {
            connect();
        } else {
            disconnect();
        }
    }
}
