package com.sydato.android.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

/**
 * A guide in browse: its id, name, where to download it and the oldest app version it works with.
 */
public class GuideItem {

    private long id;

    public String name;

    /** The guide's download path on the server. */
    public String url;

    @SerializedName("min_app_version")
    private int minAppVersion;

    public long getId() {
        return id;
    }

    /**
     * @return true when the guide needs a newer app than this one (its versionCode)
     */
    public boolean needsAppUpdate(Context context) {
        try {
            return minAppVersion > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
