package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the server says about a guide: its name, description and whether its events are logged.
 */
public class GuideSummary {

    public String name;

    public String description;

    @SerializedName("should_log_events")
    public boolean shouldLogEvents;
}
