package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a user's avatar and cover.
 */
public class AccountUtil {

    /**
     * With no avatar url the avatar is drawn from the first name.
     */
    public static void setAvatar(Context context, ImageView imageView, String avatarUrl, String firstName) {
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageDrawable(AvatarPlaceholderDrawer.createAvatar(context, firstName, true));
        } else {
            Picasso.with(context).load(addHttpToUrl(avatarUrl)).into(imageView);
        }
    }

    /**
     * With no cover url the image is cleared; a cover is shown blurred.
     */
    public static void setCover(Context context, ImageView imageView, String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            imageView.setImageDrawable(null);
        } else {
            Picasso.with(context).load(addHttpToUrl(coverUrl)).fit().centerCrop().transform(new BlurTransformation(context)).into(imageView);
        }
    }

    /**
     * A url without a scheme gets http, for example "//cdn.example.com/a.png" or
     * "cdn.example.com/a.png" gives "http://cdn.example.com/a.png".
     */
    public static String addHttpToUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + (url.startsWith("//") ? url.substring(2) : url);
    }
}
