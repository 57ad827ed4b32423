package com.sydato.android;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.ProviderAccount;
import com.sydato.android.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, as the server's account calls return it.
 */
public class CurrentUser {

    private String id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String email;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("cover_url")
    private String coverUrl;

    private List<ProviderAccount> accounts = new ArrayList<ProviderAccount>();

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return LocaleUtil.getName(firstName, lastName);
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<ProviderAccount> getAccounts() {
        return accounts;
    }
}
