package com.sydato.android;

import com.google.gson.annotations.SerializedName;

/**
 * A contact card, as a connection shares it.
 */
public class Card {

    @SerializedName("title_primary")
    private String titlePrimary;

    @SerializedName("title_secondary")
    private String titleSecondary;

    public String getTitlePrimary() {
        return titlePrimary;
    }

    public String getTitleSecondary() {
        return titleSecondary;
    }
}
