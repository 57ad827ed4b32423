package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;

import java.util.List;

import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.client.Response;

/**
 * The photos the signed-in user likes, as last loaded from the server.
 */
public class UserLikeUtil {

    private static final String KEY_LIKES = "likes";

    /**
     * Loads the user's likes from the server; when they differ from those kept, keeps them and
     * sends a "USER_LIKE" message. Does nothing while nobody is signed in.
     */
    public static void syncDown(Context context) {
        final String token = SessionState.getInstance(context).getData();
        if (token == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        ApiUtil.newPhotoApi(app).getLikes(token, new Callback<List<Long>>() {
            @Override
            public void success(List<Long> likes, Response response) {
                final SharedPreferences preferences = app.getSharedPreferences("user_likes", Context.MODE_PRIVATE);
                if (!likes.toString().equals(preferences.getString(KEY_LIKES, "[]"))) {
                    preferences.edit().putString(KEY_LIKES, likes.toString()).apply();
                    new BroadcastMessageManager(app).sendMessage("USER_LIKE");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }
}
