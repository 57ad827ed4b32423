/*
 * Gson model of one schedule event. Start and end stay raw strings and are parsed into Joda local
 * date-times on each read.
 */
package com.sydato.android.guide;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;

/**
 * An event of a guide's schedule, as guide.json lists it; its start and end are local to the event.
 */
public class GuideEvent {

    private long id;

    @SerializedName("guide_id")
    private int guideId;

    private String name;

    private String start;

    private String end;

    public long getId() {
        return id;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getName() {
        return name;
    }

    public LocalDateTime getLocalStartTime() {
        // Parsed again on every call, as an ISO local date-time with no zone.
        return LocalDateTime.parse(start);
    }

    public LocalDateTime getLocalEndTime() {
        return LocalDateTime.parse(end);
    }
}
