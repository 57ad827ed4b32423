package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;

import java.util.Arrays;
import java.util.List;

import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.client.Response;

/**
 * The photos the signed-in user likes, as last loaded from the server or changed here.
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

    /**
     * Likes or unlikes the photo on the server; keeps the likes it answers with and sends a
     * "USER_LIKE_LOCAL" message.
     */
    public static void setLike(Context context, long photoId, boolean liked) {
        final Context app = context.getApplicationContext();
        ApiUtil.newPhotoApi(app).setLike(SessionState.getInstance(app).getData(), photoId, liked, new Callback<List<Long>>() {
            @Override
            public void success(List<Long> likes, Response response) {
                app.getSharedPreferences("user_likes", Context.MODE_PRIVATE).edit().putString(KEY_LIKES, likes.toString()).apply();
                new BroadcastMessageManager(app).sendMessage("USER_LIKE_LOCAL");
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    public static boolean isLiked(Context context, long photoId) {
        final String likes = context.getSharedPreferences("user_likes", Context.MODE_PRIVATE).getString(KEY_LIKES, "[]");
        return Arrays.asList(new Gson().fromJson(likes, Long[].class)).contains(photoId);
    }
}
