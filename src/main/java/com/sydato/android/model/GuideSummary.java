/*
 * Mirrors the guide summary JSON; SerializedName maps the snake_case keys, and the has methods let
 * callers skip location or dates the server left out.
 */
package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * What the server says about a guide: its name, description, place and dates, and whether its
 * events are logged.
 */
public class GuideSummary {

    public String name;

    public String description;

    @SerializedName("should_log_events")
    public boolean shouldLogEvents;

    public Location location;

    @SerializedName("start_date")
    public Date startDate;

    @SerializedName("end_date")
    public Date endDate;

    public boolean hasLocation() {
        return location != null;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public static class Location {

        public String city;

        public String state;

        public String getCityStateString() {
            // With a state the result is city, comma, space, state, for example "Springfield, IL";
            // without one only the city is returned.
            return state != null ? city + ", " + state : city;
        }
    }
}
