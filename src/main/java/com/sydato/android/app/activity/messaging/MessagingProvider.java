/*
 * Decides which fragment the messaging screen shows. make records the guide id from the incoming
 * intent and then defers to the base provider. makeFragment returns the messaging fragment only
 * for a positive guide id whose messaging is enabled, and a placeholder otherwise.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.android.controller.urilauncher.FragmentResolver;

public class MessagingProvider extends FragmentResolver.BaseProvider {

    private long guideId = 0;

    @Override
    public Fragment make(Intent intent) {
        if (intent != null) {
            try {
                // A missing extra gives 0, which leads to the placeholder. A null intent leaves
                // the id from an earlier call in place.
                guideId = intent.getIntExtra("guideId", 0);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return super.make(intent);
    }

    @Override
    protected Fragment makeFragment() {
        MessagingModule messagingModule = new MessagingModule(GuidebookApplication.INSTANCE);
        return guideId > 0 && messagingModule.isMessagingEnabled(guideId) ? new MessagingFragment() : new PlaceholderFragment();
    }

}
