/*
 * Holds the lowest app version the server allows for a guide, which Gson reads from
 * min_app_version, and compares it with the installed build.
 */
package com.sydato.android.app.activity.minapp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to CompatibilityApi.isAppCompatible: the oldest app version the guide works with.
 */
public class Compatibility {

    @SerializedName("min_app_version")
    private int minAppVersion;

    /**
     * @return true when the guide needs a newer app than this one (its versionCode)
     */
    public boolean needsAppUpdate(Context context) {
        try {
            // Against versionCode 40, a minimum of 42 gives true and 40 or lower gives false; a
            // missing field leaves 0, which needs no update for any positive versionCode.
            return minAppVersion > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
