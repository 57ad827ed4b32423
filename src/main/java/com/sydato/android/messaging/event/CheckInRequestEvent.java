/*
 * Three check-in events share a private base that holds the guide id, so a handler can use isSame
 * to test whether an event concerns its own guide.
 */
package com.sydato.android.messaging.event;

/**
 * The check-in into a guide started, succeeded or failed. Three unrelated types, so that each
 * reaches only its own handler.
 */
public class CheckInRequestEvent {

    public static class CheckInRequestStartEvent extends GuideEvent {
        public CheckInRequestStartEvent(long guideId) {
            super(guideId);
        }
    }

    public static class CheckInRequestSuccessfulEvent extends GuideEvent {
        public CheckInRequestSuccessfulEvent(long guideId) {
            super(guideId);
        }
    }

    public static class CheckInRequestFailureEvent extends GuideEvent {
        public CheckInRequestFailureEvent(long guideId) {
            super(guideId);
        }
    }

    /**
     * Private, so no handler outside can name this type to subscribe to all three events at once.
     */
    private static class GuideEvent extends Event {
        private final long guideId;

        GuideEvent(long guideId) {
            this.guideId = guideId;
        }

        public boolean isSame(long guideId) {
            // Compares by value; for example, an event for guide 7 matches only isSame(7).
            return this.guideId == guideId;
        }
    }
}
