package com.sydato.android;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

/**
 * A user the signed-in user is connected with, as the server's connections call returns them.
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
}
