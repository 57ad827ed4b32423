/*
 * Stand-in for the Layer SDK's GCM receiver (not served anywhere): turns a GCM message from the
 * service into the SDK's push broadcast to the app (action com.layer.sdk.PUSH).
 */
package com.layer.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("com.layer.sdk.PUSH")
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtras(intent));
    }
}
