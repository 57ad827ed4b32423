/*
 * Implements Picasso's Target: all three callbacks funnel into setLeft, which scales the drawable
 * to width by height and puts it on the TextView. The constructor binds the target to the view
 * through its tag, so that view's tag must not be used for anything else.
 */
package com.sydato.android.ui.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sydato.android.ui.view.Util;

/**
 * Shows the placeholder, then the loaded image, as a TextView's left compound drawable of the
 * given size. The TextView holds it as its tag, because Picasso keeps targets only weakly.
 */
public class TargetCompoundDrawableLeft implements Target {

    private final TextView textView;
    private final int width;
    private final int height;

    public TargetCompoundDrawableLeft(TextView textView, int width, int height) {
        this.textView = textView;
        this.width = width;
        this.height = height;
        // A later target for the same TextView replaces this one in the tag, after which this one
        // can be collected.
        textView.setTag(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setLeft(new BitmapDrawable(textView.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setLeft(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setLeft(placeHolderDrawable);
    }

    private void setLeft(Drawable drawable) {
        // A null drawable, such as a missing placeholder, is passed on unscaled.
        if (drawable != null) {
            Util.scaleDrawable(drawable, width, height);
        }
        Util.setDrawable(textView, drawable, 0);
    }
}
