/*
 * Retrofit call that fetches the minimum app version result and sends the given id in the
 * HTTP_X_GB_APPID header.
 */
package com.sydato.android.app.activity.minapp;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Header;

public interface CompatibilityApi {

    @GET("/api/min-app-version")
    Call<Compatibility> isAppCompatible(@Header("HTTP_X_GB_APPID") String guideId);

}
