package com.sydato.android;

import com.google.gson.annotations.SerializedName;

/**
 * One of the signed-in user's cards: two titles and the details (a CardDetails in its serialised
 * form). The id is null until the card is first saved. Nothing reads a card's request status or
 * type, so they are not kept.
 */
public class Card {

    private String id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("title_primary")
    private String titlePrimary;

    @SerializedName("title_secondary")
    private String titleSecondary;

    private String details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitlePrimary() {
        return titlePrimary;
    }

    public void setTitlePrimary(String titlePrimary) {
        this.titlePrimary = titlePrimary;
    }

    public String getTitleSecondary() {
        return titleSecondary;
    }

    public void setTitleSecondary(String titleSecondary) {
        this.titleSecondary = titleSecondary;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setRequestStatus(int requestStatus) {
    }

    public void setRequestType(int requestType) {
    }
}
