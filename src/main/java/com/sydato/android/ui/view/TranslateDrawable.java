package com.sydato.android.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawn shifted down by translateY pixels, for a parallax background.
 */
public class TranslateDrawable extends BitmapDrawable {

    private int translateY;

    public TranslateDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translateY);
        super.draw(canvas);
        canvas.restore();
    }
}
