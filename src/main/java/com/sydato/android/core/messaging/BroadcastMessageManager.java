/*
 * Maps each channel key to a broadcast action and gives each registration its own receiver.
 * Receivers are kept by key and listener, so unregistering the same pair finds the matching one.
 */
package com.sydato.android.core.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Message channels as broadcasts within the app, one action per channel. Listeners hear them on
 * the main thread.
 */
public class BroadcastMessageManager implements MessageManager {

    private static final String ACTION_PREFIX = "com.sydato.android.MESSAGE.";

    private final Context context;

    private final Map<Pair<String, MessageListener>, BroadcastReceiver> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        // Keeps the application context, so registered receivers are tied to the app rather than
        // to one screen.
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerListener(String key, final MessageListener listener) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        receivers.put(Pair.create(key, listener), receiver);
        context.registerReceiver(receiver, new IntentFilter(ACTION_PREFIX + key));
        // Called once right away, as MessageManager requires, so a listener can load its current
        // state as it registers.
        listener.onMessage();
    }

    @Override
    public void unregisterListener(String key, MessageListener listener) {
        context.unregisterReceiver(receivers.remove(Pair.create(key, listener)));
    }

    public void sendMessage(String key) {
        // Limited to this app's package, so only the app's own receivers get the message.
        context.sendBroadcast(new Intent(ACTION_PREFIX + key).setPackage(context.getPackageName()));
    }
}
