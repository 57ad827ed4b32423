/*
 * Static front end to the shared analytics tracker. It defines the event names, property keys and
 * property values used across the app, and passes each call on to the tracker held by
 * AnalyticsTrackerFactory's singleton, which it fetches anew on every call. Sending and enqueuing
 * first go through shouldTrackEvent, which drops events with no name and, for events tied to a
 * guide, follows that guide's own logging setting. Dequeuing, queue checks and persistent-property
 * calls skip that filter and go straight to the tracker. It also registers a device id property
 * taken from ApiUtils and reads a resource flag for whether analytics is on.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.controller.analytics.AnalyticsTracker;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.network.ApiUtils;

public class AnalyticsTrackerUtil {

    /* Event names */
    public static final String EVENT_NAME_GUIDE_USER_LOGIN = "GuideUserLogin";
    public static final String EVENT_NAME_GUIDE_USER_SIGNUP = "GuideUserSignup";
    public static final String EVENT_NAME_CONNECTION_INITIATED = "ConnectionInitiated";
    public static final String EVENT_NAME_CONNECTION_RECIPROCATED = "ConnectionReciprocated";
    public static final String EVENT_NAME_NOTE_TAKEN = "NoteTaken";
    public static final String EVENT_NAME_GUIDE_SESSION = "GuideSession";
    public static final String EVENT_NAME_APP_SESSION = "AppSession";
    /**
     * Both download event names are exempt from the per-guide check in shouldTrackEvent, so they
     * are tracked even when their guide_id names a guide that is not downloaded.
     */
    public static final String EVENT_NAME_GUIDE_DOWNLOAD = "GuideDownload";
    public static final String EVENT_NAME_GUIDE_DOWNLOAD_DETAIL_VIEW = "GuideDownloadDetailView";
    public static final String EVENT_NAME_GUIDE_DOWNLOAD_VIEW_CANCEL = "GuideDownloadViewCancel";
    public static final String EVENT_NAME_GUIDE_MENUITEM_LAUNCH = "GuideMenuItemLaunch";
    public static final String EVENT_NAME_EVENT_PAGE_VIEW = "EventView";
    public static final String EVENT_NAME_CHECKIN = "Checkin";
    public static final String EVENT_NAME_PHOTO_VIEW = "PhotoView";
    public static final String EVENT_NAME_SCHEDULE_ADD = "ScheduleAdd";
    public static final String EVENT_NAME_TODO_CREATED = "TodoCreated";
    public static final String EVENT_NAME_PHOTO_UPLOAD = "PhotoUpload";
    public static final String EVENT_NAME_CHAT_SENT = "ChatSent";
    public static final String EVENT_NAME_POI_PAGE_VIEW = "POIView";
    public static final String EVENT_NAME_SOCIAL_SHARE = "SocialShare";
    public static final String EVENT_NAME_NPS_RESPONSE = "NPSResponse";
    public static final String EVENT_NAME_NPS_SKIP = "NPSSkip";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_ENTRANCE = "GuidebookOnboardFlowEntrance";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_EXIT = "GuidebookOnboardFlowExit";
    public static final String EVENT_NAME_ONBOARD_SCREEN_VIEWED = "OnboardScreenViewed";
    public static final String EVENT_NAME_THIRD_PARTY_ACCOUNT_LINKED = "ThirdPartyAccountLinked";
    public static final String EVENT_NAME_SPONSOR_BANNER_AD_PRESENTED = "BannerPresented";
    public static final String EVENT_NAME_SPONSOR_BANNER_AD_TAPPED = "BannerTapped";
    public static final String EVENT_NAME_CONVERSATION_STARTED = "ConversationStarted";
    

    /* Event properties */
    public static final String EVENT_PROPERTY_GUIDE_ID = "guide_id";
    public static final String EVENT_PROPERTY_EVENT_ID = "event_id";
    public static final String EVENT_PROPERTY_POI_CATEGORY_ID = "poi_category_id";
    public static final String EVENT_PROPERTY_POI_ID = "poi_id";
    public static final String EVENT_PROPERTY_SPONSOR_ID = "sponsor_id";
    public static final String EVENT_PROPERTY_CONTENT_ID = "content_id";
    public static final String EVENT_PROPERTY_CONTENT_TYPE = "content_type";
    public static final String EVENT_PROPERTY_PHOTO_ID = "photo_id";
    public static final String EVENT_PROPERTY_TARGET_USER_ID = "target_user_id";
    public static final String EVENT_PROPERTY_DETAIL_VIEW_PRESENTED = "detail_view_presented";
    public static final String EVENT_PROPERTY_DOWNLOAD_METHOD = "download_method";
    public static final String EVENT_PROPERTY_DURATION = "duration";
    public static final String EVENT_PROPERTY_MENUITEM_ID = "menuitem_id";
    public static final String EVENT_PROPERTY_MENUITEM_TYPE = "menuitem_type";
    public static final String EVENT_PROPERTY_MENUITEM_PURPOSE = "menuitem_purpose";
    public static final String EVENT_PROPERTY_DOWNLOAD_DURATION = "download_duration";
    public static final String EVENT_PROPERTY_DOWNLOAD_DID_COMPLETE = "did_complete";
    public static final String EVENT_PROPERTY_START_TIME = "start_time";
    public static final String EVENT_PROPERTY_MODE = "mode";
    public static final String EVENT_PROPERTY_PLATFORM = "platform";
    public static final String EVENT_PROPERTY_CATEGORY_NAME = "category_name";
    public static final String EVENT_PROPERTY_CHAT_LENGTH = "chat_length";
    public static final String EVENT_PROPERTY_SEARCH_HISTORY = "search_history";
    public static final String EVENT_PROPERTY_CONTEXT = "context";
    public static final String EVENT_PROPERTY_SCREEN_INDEX = "screen_index";
    public static final String EVENT_PROPERTY_SERVICE_PROVIDER = "service_provider";
    public static final String EVENT_PROPERTY_REDEEM_CODE = "redeem_code";
    public static final String EVENT_PROPERTY_EXPERIENCE = "experience";
    public static final String EVENT_PROPERTY_LAYER_CONVERSATION_ID = "layer_conversation_id";
    public static final String EVENT_PROPERTY_EXPERIMENT = "experiment";

    public static final String EVENT_PROPERTY_TYPE_GUIDE = "Guide";
    public static final String EVENT_PROPERTY_TYPE_MAP = "Map";
    public static final String EVENT_PROPERTY_TYPE_EVENT = "Event";
    public static final String EVENT_PROPERTY_TYPE_POI = "POI";
    public static final String EVENT_PROPERTY_TYPE_NOTE = "Note";
    public static final String EVENT_PROPERTY_TYPE_NOTES = "Notes";
    public static final String EVENT_PROPERTY_TYPE_PHOTO = "Photo";
    public static final String EVENT_PROPERTY_TYPE_ALBUM = "Album";
    public static final String EVENT_PROPERTY_TYPE_CUSTOM = "Custom";
    
    public static final String EVENT_PROPERTY_VALUE_ATTENDANCE = "attendance";
    public static final String EVENT_PROPERTY_VALUE_SCORE = "score";
    public static final String EVENT_PROPERTY_VALUE_SCAN = "scan";
    public static final String EVENT_PROPERTY_VALUE_CAMERA = "camera";
    public static final String EVENT_PROPERTY_VALUE_ALBUM = "album";
    public static final String EVENT_PROPERTY_VALUE_NOTIFICATION = "notification";
    public static final String EVENT_PROPERTY_VALUE_PROGRESS = "progress";
    public static final String EVENT_PROPERTY_VALUE_MESSAGES = "messages";
    public static final String EVENT_PROPERTY_VALUE_EXPLORE = "explore";
    public static final String EVENT_PROPERTY_VALUE_ATTENDEES_MODULE = "attendees_module";
    public static final String EVENT_PROPERTY_VALUE_ONBOARDING = "onboarding";
    public static final String EVENT_PROPERTY_VALUE_DIRECT_ONBOARDING = "direct_onboarding";
    public static final String EVENT_PROPERTY_VALUE_GLOBAL = "global";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DRAWER = "guide_drawer";
    public static final String EVENT_PROPERTY_VALUE_ACCOUNT_MANAGEMENT = "account_management";
    public static final String EVENT_PROPERTY_VALUE_MY_SCHEDULE = "my_schedule";
    public static final String EVENT_PROPERTY_VALUE_APP_DRAWER = "app_drawer";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DISCOVERY = "guide_discovery";
    public static final String EVENT_PROPERTY_VALUE_SIGNUP = "signup";
    public static final String EVENT_PROPERTY_VALUE_LOGIN = "login";
    public static final String EVENT_PROPERTY_VALUE_BACK = "back";
    public static final String EVENT_PROPERTY_VALUE_QUIT = "quit";
    public static final String EVENT_PROPERTY_VALUE_GENDER_FEMALE = "f";
    public static final String EVENT_PROPERTY_VALUE_GENDER_MALE = "m";
    public static final String EVENT_PROPERTY_VALUE_GENDER_UNKNOWN = "unknown";

    /*
     * values that isNonCategoryName reports as not being category names
     * */
    public static final String EVENT_PROPERTY_VALUE_CODE = "code";
    public static final String EVENT_PROPERTY_VALUE_SEARCH = "search";
    public static final String EVENT_PROPERTY_VALUE_LINK = "link";
    public static final String EVENT_PROPERTY_VALUE_ROOT = "root";
    public static final String EVENT_PROPERTY_VALUE_BUNDLED = "bundled";
    public static final String EVENT_PROPERTY_VALUE_BROWSE = "browse";
    

    /**
     * These keys have no EVENT_ prefix; PROPERTY_DEVICE_ID is the key that setDeviceIdProperty
     * registers as a persistent property.
     */
    public static final String PROPERTY_GUIDE_USER_ID = "guide_user_id";
    public static final String PROPERTY_GUIDE_USER_GENDER = "guide_user_gender";
    public static final String PROPERTY_PLATFORM_ID = "platform_id";
    public static final String PROPERTY_DEVICE_ID = "device_id";

    /**
     * Sends the event at once through the shared tracker, but only when shouldTrackEvent passes; a
     * rejected event is dropped silently, and the caller gets no result to tell it so.
     */
    public static void trackEvent(TrackerEvent event) {
        if (shouldTrackEvent(event)) {
            AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
            analyticsTracker.trackEvent(event);
        }
    }

    /**
     * Hands the event to the tracker's queue instead of sending it, under the same filter as
     * trackEvent; an event filtered out here is never queued.
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        if (shouldTrackEvent(event)) {
            AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
            analyticsTracker.enqueueTrackingEvent(event);
        }
    }

    /**
     * Queues the event under the given id so it can later be checked with isTrackingEventQueued or
     * taken back with dequeueTrackingEvent using the same id. The filter runs now, at enqueue
     * time, not when the event is taken out.
     */
    public static void enqueueTrackingEvent(String id, TrackerEvent event) {
        if (shouldTrackEvent(event)) {
            AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
            analyticsTracker.enqueueTrackingEvent(id, event);
        }
    }

    /**
     * Returns whatever the tracker holds for this id with no filtering, since events queued
     * through this class were already filtered when they were enqueued.
     */
    public static TrackerEvent dequeueTrackingEvent(String id) {
        AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
        return analyticsTracker.dequeueTrackingEvent(id);
    }

    /**
     * Asks the tracker whether an event is queued under this id, without removing it.
     */
    public static boolean isTrackingEventQueued(String id) {
        AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
        return analyticsTracker.isTrackingEventQueued(id);
    }

    /**
     * Persistent properties go to the tracker itself rather than to a single event, so no event
     * filter applies; unlike registerPersistentPropertyOnce, this uses the tracker's plain
     * register method.
     */
    public static void registerPersistentProperty(String key, String value) {
        AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
        analyticsTracker.registerPersistentProperty(key, value);
    }

    public static void registerPersistentPropertyOnce(String key, String value) {
        AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
        analyticsTracker.registerPersistentPropertyOnce(key, value);
    }

    public static void unregisterPersistentProperty(String key) {
        AnalyticsTracker analyticsTracker = AnalyticsTrackerFactory.getInstance().getTracker();
        analyticsTracker.unregisterPersistentProperty(key);
    }

    /**
     * Looks up the device UUID through ApiUtils and registers it under device_id with the
     * tracker's Once variant, calling the tracker directly rather than through
     * registerPersistentPropertyOnce; both routes make the same call.
     */
    public static void setDeviceIdProperty(Context context) {
        String uuid = ApiUtils.getUUID(context);
        AnalyticsTrackerFactory.getInstance().getTracker().registerPersistentPropertyOnce(PROPERTY_DEVICE_ID, uuid);
    }

    /**
     * Reads the use_analytics boolean resource, so the answer can differ by build or by resource
     * qualifier.
     */
    public static boolean isAnalyticsTrackerEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    /**
     * Exact, case-sensitive match against the six values listed under the comment above the code
     * constant; for example "search" returns true, while "Search" or "search " returns false.
     */
    public static boolean isNonCategoryName (String eventName) {
        return (eventName.equals(EVENT_PROPERTY_VALUE_CODE) ||
                eventName.equals(EVENT_PROPERTY_VALUE_SEARCH) ||
                eventName.equals(EVENT_PROPERTY_VALUE_LINK) ||
                eventName.equals(EVENT_PROPERTY_VALUE_ROOT) ||
                eventName.equals(EVENT_PROPERTY_VALUE_BUNDLED) ||
                eventName.equals(EVENT_PROPERTY_VALUE_BROWSE));
    }

    /**
     * An empty or null event name always gives false. An event with no guide_id, or either guide
     * download event, gives true. Any other event with a guide_id is tracked only if the id parses
     * above zero and GuideSet holds a downloaded guide with that id and a summary; the summary's
     * shouldLogEvents flag is then the answer. For example, NoteTaken with guide_id "42" follows
     * guide 42's flag, the same event with "0" is dropped, and GuideDownload with "42" is kept.
     */
    private static boolean shouldTrackEvent(TrackerEvent event) {
        // Starts false, so every path that finds no reason to track, such as a non-positive id or
        // a guide that is not downloaded, ends with the event not tracked.
        boolean shouldTrack = false;

        String guideId = event.getProperty(EVENT_PROPERTY_GUIDE_ID);
        if (!TextUtils.isEmpty(event.getEventName())) {
            if (!TextUtils.isEmpty(guideId) && !event.getEventName().equals(EVENT_NAME_GUIDE_DOWNLOAD)
                    && !event.getEventName().equals(EVENT_NAME_GUIDE_DOWNLOAD_DETAIL_VIEW)) {
                // An id of zero or below counts as no valid guide and leaves shouldTrack false,
                // with no lookup made.
                if (Integer.parseInt(guideId) > 0) {
                    Guide guide = GuideSet.get().getDownloadedWithId(Integer.valueOf(guideId));
                    // A guide that is not downloaded, or that has no summary, cannot say whether
                    // it logs events, so the event is dropped.
                    if (guide != null && guide.getSummary() != null) {
                        shouldTrack = guide.getSummary().shouldLogEvents;
                    }
                }
            } else {
                // Reached when the event has no guide_id or is one of the two download events;
                // such events are tracked whenever they have a name.
                shouldTrack = true;
            }
        }

        return shouldTrack;
    }
}
