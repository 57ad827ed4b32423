package com.sydato.android;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

import java.util.List;

/**
 * A user the signed-in user is connected with, as the server's connections call returns them
 * ("active" once both agreed), with the signed-in user's note on them and the cards they share.
 * The app adds what its last request on the connection was (RequestInfo) and how it went: request
 * status 0 while it runs, 1 when it succeeded, -1 when it failed. Nothing reads the time of an
 * edit, so it is not kept.
 */
public class Connection implements PublicUser {

    private String id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String gender;

    private String status;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("cover_url")
    private String coverUrl;

    private String state;

    private String note;

    private List<Card> cards;

    private Integer requestStatus;

    private String requestInfo;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getName() {
        return LocaleUtil.getName(firstName, lastName);
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getState() {
        return state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<Card> getCardList() {
        return cards;
    }

    public Integer getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(Integer requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setTimestamp(long timestamp) {
    }
}
