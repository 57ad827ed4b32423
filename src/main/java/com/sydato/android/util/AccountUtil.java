package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;

/**
 * Shows a user's avatar and cover pictures.
 */
public class AccountUtil {

    /**
     * Without an avatar url the user's initial stands in.
     */
    public static void setAvatar(Context context, ImageView imageView, String avatarUrl, String firstName) {
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageDrawable(AvatarPlaceholderDrawer.createAvatar(context, firstName, true));
        } else {
            Picasso.with(context).load(avatarUrl).placeholder(R.drawable.img_placeholder).into(imageView);
        }
    }

    /**
     * Without a cover url the view stays as it is.
     */
    public static void setCover(Context context, ImageView imageView, String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(context).load(coverUrl).into(imageView);
        }
    }
}
