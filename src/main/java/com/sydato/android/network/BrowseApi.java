/*
 * Declares blocking calls used by BrowseRequest and DownloadGuide; it is package-private and built
 * through ApiUtil.newAdapter.
 */
package com.sydato.android.network;

import com.sydato.android.model.GuideSummary;
import com.sydato.android.ui.view.BrowseList;

import support_retrofit.client.Response;
import support_retrofit.http.GET;
import support_retrofit.http.Path;
import support_retrofit.http.Query;

/**
 * The server's discovery calls: browse a category (0 is the root), a guide's summary, a guide's
 * zip.
 */
interface BrowseApi {

    @GET("/api/browse")
    BrowseList browse(@Query("category_id") int categoryId);

    @GET("/api/browse/guides/{id}")
    GuideSummary getSummary(@Path("id") long guideId);

    /**
     * encode = false keeps the slashes in url, so a path such as a/b.zip is fetched as /a/b.zip
     * rather than as one escaped segment.
     */
    @GET("/{url}")
    Response download(@Path(value = "url", encode = false) String url);
}
