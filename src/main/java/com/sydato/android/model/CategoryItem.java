/*
 * Carries a category's id and name through intent extras. setExtras writes both, and fromIntent
 * reads them back with root defaults.
 */
package com.sydato.android.model;

import android.content.Intent;

import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * A browse category. It travels in intent extras; an intent without them means the root (id 0,
 * named "root").
 */
public class CategoryItem {

    private static final String EXTRA_ID = "categoryId";
    private static final String EXTRA_NAME = "categoryName";

    public int id;

    public String name;

    public void setExtras(Intent intent) {
        intent.putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, name);
    }

    public static CategoryItem fromIntent(Intent intent) {
        final CategoryItem item = new CategoryItem();
        // A missing id reads as 0, which isRoot treats as the root.
        item.id = intent.getIntExtra(EXTRA_ID, 0);
        // hasExtra is checked, so only an absent name falls back to the root name; a stored null
        // stays null.
        item.name = intent.hasExtra(EXTRA_NAME) ? intent.getStringExtra(EXTRA_NAME) : AnalyticsTrackerUtil.EVENT_PROPERTY_VALUE_ROOT;
        return item;
    }

    public boolean isRoot() {
        return id == 0;
    }
}
