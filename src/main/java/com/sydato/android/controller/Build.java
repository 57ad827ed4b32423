/*
 * Looks the answer up in the resources on every call. The value is whatever the resource set the
 * app was packaged with holds.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;

/**
 * Which build of the app this is. The normal build has every feature; R.bool.is_normal_build says
 * whether this is it.
 */
public class Build {

    public static boolean isNormal(Context context) {
        return context.getResources().getBoolean(R.bool.is_normal_build);
    }
}
