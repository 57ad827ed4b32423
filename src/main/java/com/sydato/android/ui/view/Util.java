package com.sydato.android.ui.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Helpers for drawables on views.
 */
public class Util {

    public static void scaleDrawable(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * Sets the compound drawable at position 0 left, 1 top, 2 right or 3 bottom, keeping the
     * others and the drawable's bounds.
     */
    public static void setDrawable(TextView view, Drawable drawable, int position) {
        final Drawable[] drawables = view.getCompoundDrawables();
        drawables[position] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
