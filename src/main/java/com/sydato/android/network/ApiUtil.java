/*
 * Each factory builds a fresh adapter on every call and reads the base URL from resources.
 * RestAdapter serves AccountApi, InboxApi and PhotoApi, and through newAdapter also BrowseApi and
 * CardApi, while CompatibilityApi is built with Retrofit.Builder and a Gson converter.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.minapp.CompatibilityApi;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import support_retrofit.RestAdapter;

/**
 * Builds the server's APIs on the app's api_base_url setting (CompatibilityApi on Retrofit 2).
 */
public class ApiUtil {

    public static AccountApi newApi(Context context) {
        return newAdapter(context).create(AccountApi.class);
    }

    public static InboxApi newInboxApi(Context context) {
        return newAdapter(context).create(InboxApi.class);
    }

    public static PhotoApi newPhotoApi(Context context) {
        return newAdapter(context).create(PhotoApi.class);
    }

    public static CompatibilityApi newCompatibilityApi(Context context) {
        // Retrofit.Builder needs the converter factory added before it can turn JSON bodies into
        // CompatibilityApi's return types.
        return new Retrofit.Builder().baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(CompatibilityApi.class);
    }

    /**
     * Package-private so BrowseRequest and CardRequest can create their own interfaces on the same
     * endpoint; no adapter is cached.
     */
    static RestAdapter newAdapter(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.api_base_url))
                .build();
    }
}
