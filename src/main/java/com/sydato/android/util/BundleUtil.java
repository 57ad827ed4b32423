package com.sydato.android.util;

import android.os.Bundle;

public class BundleUtil {

    /**
     * @return the int kept under the key, as an int or as its text; anything else throws
     */
    public static int getInt(String key, Bundle bundle) {
        return Integer.parseInt(String.valueOf(bundle.get(key)));
    }
}
