package com.sydato.android.util;

import android.os.Build;

public class ApiLevel {

    /**
     * @return true when the device runs this API level or a later one
     */
    public static boolean aboveEq(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
