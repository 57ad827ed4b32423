package com.sydato.android.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * Loads the drawable by resource id, then applies the tint below.
     */
    public static Drawable tint(Context context, int drawableId, int colorId) {
        return tint(context, context.getResources().getDrawable(drawableId), colorId);
    }

    /**
     * A null drawable is returned unchanged. SRC_ATOP keeps the drawable's alpha and replaces its
     * color with the given one. The drawable is mutated first, so other uses of its resource stay
     * untinted.
     */
    public static Drawable tint(Context context, Drawable drawable, int colorId) {
        if (drawable != null) {
            drawable = drawable.mutate();
            int color = context.getResources().getColor(colorId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

}
