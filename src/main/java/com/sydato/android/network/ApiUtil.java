package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.R;

import support_retrofit.RestAdapter;

/**
 * Builds the server's APIs on the app's api_base_url setting.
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

    static RestAdapter newAdapter(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.api_base_url))
                .build();
    }
}
