/*
 * Serves both as a JSON object that Gson reads, with the SerializedName fields mapping snake_case
 * keys, and as a row that AttendeeDao builds through the seven-argument constructor and writes
 * through the getters. Every field is a nullable String. The id is the table key.
 */
package com.sydato.android.appguidedatabase;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

/**
 * Entity mapped to table "ATTENDEE": an attendee of the guide, as the server's attendees call
 * returns them.
 */
public class Attendee implements PublicUser {

    /**
     * The ATTENDEE ID column is NOT NULL and the DAO takes the key from here after an insert, so
     * this must be set before the entity is saved.
     */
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

    /**
     * An empty constructor for Gson, which then sets the fields directly.
     */
    public Attendee() {
    }

    public Attendee(String id, String firstName, String lastName, String gender, String status, String avatarUrl, String coverUrl) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.status = status;
        this.avatarUrl = avatarUrl;
        this.coverUrl = coverUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    // KEEP METHODS - put your custom methods here
    public String getName() {
        // LocaleUtil decides how the two parts are combined, and both are passed as they are
        // stored, nulls included.
        return LocaleUtil.getName(firstName, lastName);
    }
    // KEEP METHODS END

}
