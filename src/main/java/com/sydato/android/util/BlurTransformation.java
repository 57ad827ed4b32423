/*
 * Picasso transformation that blurs an image by shrinking it, running the RenderScript intrinsic
 * blur on the small copy and returning that smaller, blurred bitmap. Each call creates and
 * destroys its own RenderScript context and allocations, and recycles the bitmaps it does not
 * return, as Picasso expects of a transformation that returns a new bitmap.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    private static final float BITMAP_SCALE = 0.40f;
    private static final float BLUR_RADIUS = 7.5f;

    private Context context;
    private float bitmapScale = BITMAP_SCALE;
    private float blurRadius = BLUR_RADIUS;

    public BlurTransformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public BlurTransformation(Context context, float bitmapScale, float blurRadius) {
        this.context = context;
        this.bitmapScale = bitmapScale;
        this.blurRadius = blurRadius;
    }
    @Override
    public Bitmap transform(Bitmap source) {
        // With the defaults, a 1000x500 source becomes 400x200; the 7.5 radius then acts on those
        // smaller pixels, so it covers about 19 pixels of the original.
        int width = Math.round(source.getWidth() * bitmapScale);
        int height = Math.round(source.getHeight() * bitmapScale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        if (inputBitmap != source) {
            source.recycle();
        }

        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        inputBitmap.recycle();
        return outputBitmap;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so a different scale or radius gives a different key
        // and never gets a result made with other settings.
        return "blur,scale:" + bitmapScale + ",radius:" + blurRadius;
    }
}
