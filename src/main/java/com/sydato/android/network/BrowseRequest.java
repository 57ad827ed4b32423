/*
 * Wraps BrowseApi for one category: build it with a context and categoryId, then call fetch on a
 * worker thread. fetchSummary is a static helper for one guide, and newApi is also used by
 * DownloadGuide to fetch guide zips.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.GuideSummary;
import com.sydato.android.ui.view.BrowseList;

/**
 * What one browse screen loads: the categories and guides of one category (0 is the root).
 */
public class BrowseRequest {

    private final Context context;
    private final int categoryId;

    public BrowseRequest(Context context, int categoryId) {
        // Keeps only the application context, so a held request does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.categoryId = categoryId;
    }

    /** Blocking; run it off the main thread. */
    public BrowseList fetch() {
        return newApi(context).browse(categoryId);
    }

    /** Blocking; run it off the main thread. */
    public static GuideSummary fetchSummary(Context context, long guideId) {
        return newApi(context).getSummary(guideId);
    }

    /**
     * A new adapter and interface on every call; nothing is cached.
     */
    static BrowseApi newApi(Context context) {
        return ApiUtil.newAdapter(context).create(BrowseApi.class);
    }
}
