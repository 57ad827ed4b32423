package com.sydato.android.app;

import android.app.Application;

import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class GuidebookApplication extends Application {

    public static GuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(this)) {
            AnalyticsTrackerUtil.setDeviceIdProperty(this);
        }
        // From the start it follows GuideSetUpdated, connecting to messaging or disconnecting, and
        // has its client while messaging is on.
        LayerClientManager.getInstance(this).initialize();
    }
}
