/*
 * Robolectric tests of AnalyticsTrackerUtil's static pipeline: which tracked events reach the log,
 * how events are queued and taken back, and how persistent properties merge into each sent event.
 * Events are built by a helper that adds guide_id only when one is given. Sent events are read
 * back as "Name {json}" lines under the Analytics log tag.
 */
package com.sydato.android.util;

import com.sydato.android.TestUtil;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerUtilTest {

    private static TrackerEvent event(String name, String guideId) {
        final TrackerEventBuilder builder = new TrackerEventBuilder().setEvent(name);
        return (guideId != null ? builder.addProperty("guide_id", guideId) : builder).build();
    }

    @Test
    public void filtersByEventNameAndTheGuidesSummary() throws Exception {
        // Guide 5 asks for logging, guide 6 refuses it, guide 8 has no summary, and guide 7 is
        // never written.
        TestUtil.writeGuide("logged", "{\"id\": 5, \"summary\": {\"should_log_events\": true}}");
        TestUtil.writeGuide("quiet", "{\"id\": 6, \"summary\": {\"should_log_events\": false}}");
        TestUtil.writeGuide("bare", "{\"id\": 8}");

        // Traced against the result: the empty name, Quiet (6), NoSummary (8), NotDownloaded (7)
        // and ZeroId are dropped. NoGuide passes with no guide_id, Logged passes for guide 5, and
        // the two GuideDownload names pass even for guides 7 and 6.
        AnalyticsTrackerUtil.trackEvent(event("", null));
        AnalyticsTrackerUtil.trackEvent(event("NoGuide", null));
        AnalyticsTrackerUtil.trackEvent(event("Logged", "5"));
        AnalyticsTrackerUtil.trackEvent(event("Quiet", "6"));
        AnalyticsTrackerUtil.trackEvent(event("NoSummary", "8"));
        AnalyticsTrackerUtil.trackEvent(event("NotDownloaded", "7"));
        AnalyticsTrackerUtil.trackEvent(event("ZeroId", "0"));
        AnalyticsTrackerUtil.trackEvent(event("GuideDownload", "7"));
        AnalyticsTrackerUtil.trackEvent(event("GuideDownloadDetailView", "6"));

        final List<String> names = new ArrayList<>();
        for (String line : TestUtil.analytics()) {
            // Keeps only the event name, the text before the first space.
            names.add(line.substring(0, line.indexOf(' ')));
        }
        assertEquals("[NoGuide, Logged, GuideDownload, GuideDownloadDetailView]", names.toString());
    }

    @Test
    public void queuesByIdOrByEventNameAndDropsFilteredEvents() {
        final TrackerEvent byName = event("Queued", null);
        // Queued without an id, the event is keyed by its name, Queued, which the dequeue below
        // uses.
        AnalyticsTrackerUtil.enqueueTrackingEvent(byName);
        AnalyticsTrackerUtil.enqueueTrackingEvent("an-id", event("Other", null));
        // Guide 42 is never written, so this event is filtered out and never queued.
        AnalyticsTrackerUtil.enqueueTrackingEvent("filtered", event("Filtered", "42"));

        assertTrue(AnalyticsTrackerUtil.isTrackingEventQueued("an-id"));
        assertFalse(AnalyticsTrackerUtil.isTrackingEventQueued("filtered"));
        // Dequeue returns the very instance that was queued, then null, so it removes the entry.
        assertSame(byName, AnalyticsTrackerUtil.dequeueTrackingEvent("Queued"));
        assertNull(AnalyticsTrackerUtil.dequeueTrackingEvent("Queued"));
        // Queueing sends nothing, so no Analytics line is logged.
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }

    @Test
    public void mergesPersistentPropertiesIntoEachSentEvent() {
        // The Once variant keeps "first" and ignores "second".
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("platform_id", "first");
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("platform_id", "second");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", "u1");
        // The event's own guide_user_id overrides the persistent u1 for this event only.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("One").addProperty("guide_user_id", "own").build());
        AnalyticsTrackerUtil.unregisterPersistentProperty("platform_id");
        AnalyticsTrackerUtil.trackEvent(event("Two", null));

        final List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Analytics");
        // The application registered the device id at start.
        assertTrue(lines.get(0).msg, lines.get(0).msg.matches("One \\{\"device_id\":\"[-0-9a-f]{36}\",\"platform_id\":\"first\",\"guide_user_id\":\"own\"\\}"));
        // The second event gets the persistent u1, and platform_id is gone after being
        // unregistered.
        assertTrue(lines.get(1).msg, lines.get(1).msg.matches("Two \\{\"device_id\":\"[-0-9a-f]{36}\",\"guide_user_id\":\"u1\"\\}"));
        // The persistent registry is static, so removing u1 here keeps it out of later events.
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
    }
}
