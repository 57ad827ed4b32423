/*
 * One browse entry; the version check comes from Compatibility, and the private id has no setter
 * here, so it is only read through getId.
 */
package com.sydato.android.model;

import com.sydato.android.app.activity.minapp.Compatibility;

/**
 * A guide in browse: its id, name, where to download it and the oldest app version it works with.
 */
public class GuideItem extends Compatibility {

    private long id;

    public String name;

    /** The guide's download path on the server. */
    public String url;

    public long getId() {
        return id;
    }
}
