package com.sydato.android.util;

import android.text.TextUtils;

public class LocaleUtil {

    /**
     * A person's full name: the first name, then the last name; a missing part is left out, so
     * the result may be empty.
     */
    public static String getName(String firstName, String lastName) {
        final String first = firstName != null ? firstName.trim() : "";
        final String last = lastName != null ? lastName.trim() : "";
        return TextUtils.isEmpty(first) || TextUtils.isEmpty(last) ? first + last : first + " " + last;
    }
}
