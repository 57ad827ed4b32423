package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Dates as the device's locale writes them.
 */
public class DateUtil {

    private static final int FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;

    public static String formatDateRange(Context context, Date start, Date end) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(), FLAGS);
    }

    public static String formatTime(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatDateTime(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), FLAGS);
    }
}
