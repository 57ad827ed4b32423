/*
 * Declares asynchronous calls: each takes a Callback, so the method returns at once and the result
 * arrives later. Album calls name the album by the guide's uuid string and the album id. The like
 * calls send the session header and get back the full list of liked photo ids, so one answer can
 * replace a caller's whole liked set.
 */
package com.sydato.android.network;

import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.model.GetAlbumResponse;

import java.util.List;

import support_retrofit.Callback;
import support_retrofit.http.Body;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.PUT;
import support_retrofit.http.Path;
import support_retrofit.mime.TypedOutput;

/**
 * The server's photo calls: a guide's album, a photo uploaded to it, and the photos the session's
 * user likes (one liked or unliked, answered with them all). Callbacks come on the main thread.
 */
public interface PhotoApi {

    @GET("/api/albums/{guide}/{album}")
    void getAlbum(@Path("guide") String guideUuid, @Path("album") long albumId, Callback<GetAlbumResponse> callback);

    @POST("/api/albums/{guide}/{album}/photos")
    void uploadPhoto(@Path("guide") String guideUuid, @Path("album") long albumId, @Body TypedOutput photo,
                     Callback<GuidePhoto> callback);

    @GET("/api/likes")
    void getLikes(@Header(AccountApi.SESSION_HEADER) String sessionToken, Callback<List<Long>> callback);

    @PUT("/api/likes/{photo}")
    void setLike(@Header(AccountApi.SESSION_HEADER) String sessionToken, @Path("photo") long photoId, @Body boolean liked,
                 Callback<List<Long>> callback);
}
