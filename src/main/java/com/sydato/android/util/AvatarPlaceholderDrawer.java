/*
 * Builds a circular placeholder avatar for a person: a disc whose color comes from a hash of the
 * full name, a faint outline, and the name's first letter in upper case, in a text color chosen to
 * contrast with the disc. The same name always gives the same color. A null name gives the stock
 * placeholder drawable instead, and an empty name gives a disc with no letter.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sydato.android.R;

public class AvatarPlaceholderDrawer {

    private static final float TEXT_SIZE_TO_DIAMETER_RATIO = .45f;

    public static Drawable createAvatar(Context context, String fullName, boolean isLargeAvatar) {

        Drawable result;

        if (fullName == null) {
            result = context.getResources().getDrawable(R.drawable.img_placeholder);
        } else {

            // The chosen dimension serves as both width and height, so the bitmap is square and a
            // circle with a radius of half that size fills it edge to edge.
            int imageResId = isLargeAvatar ? R.dimen.avatar_large : R.dimen.avatar_small;
            int imageSize = context.getResources().getDimensionPixelSize(imageResId);

            Bitmap bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            float c_x = imageSize / 2f;
            float c_y = imageSize / 2f;
            float c_radius = imageSize / 2f;

            // Fill the canvas with the background color
            int backgroundColor = getBackgroundColor(fullName);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(backgroundColor);

            c.drawCircle(c_x, c_y, c_radius, paint);

            // Create the border
            paint.setColor(0x1A000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(context.getResources().getDimension(R.dimen.base_keyline_width));

            c.drawCircle(c_x, c_y, c_radius, paint);

            // Add the text
            if (!TextUtils.isEmpty(fullName)) {
                float textSize = imageSize * TEXT_SIZE_TO_DIAMETER_RATIO;
                paint.setColor(getTextColor(context, backgroundColor));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textSize);
                paint.setStyle(Paint.Style.FILL);

                int x_offset = imageSize / 2;
                // Moves the baseline down by half of ascent plus descent (ascent is negative), so
                // the middle of the glyph, not its baseline, sits at the centre of the disc.
                int y_offset = (int) ((imageSize / 2) - ((paint.descent() + paint.ascent()) / 2f));

                if(!TextUtils.isEmpty(fullName)) {
                    c.drawText(getFirstCharacter(fullName), x_offset, y_offset, paint);
                }
            }

            result = new BitmapDrawable(context.getResources(), bitmap);
        }

        return result;
    }

    /**
     * Takes only the first UTF-16 char, so the caller must first check that the name is not empty,
     * as createAvatar does.
     */
    private static String getFirstCharacter(String text) {
        String firstCharacter = text.substring(0,1);
        return firstCharacter.toUpperCase();
    }

    //// COLOR METHODS
    private static int getBackgroundColor(String fullName) {

        int background_color = 0xFFFFFFFF;

        if (fullName != null) {

            int hash = 0;
            for (int i = 0; i < fullName.length(); i++) {
                // (hash << 5) - hash equals hash * 31, so this is the common multiply-by-31 string
                // hash, left to overflow freely; for "A" it ends at 65.
                hash = fullName.charAt(i) + ((hash << 5) - hash);
            }

            String hexValue = "#";
            // The low byte becomes red, the next byte green and the third blue; padding with "00"
            // and keeping the last two digits gives each channel exactly two hex digits. "A" gives
            // the bytes 0x41, 0 and 0, so "#410000"; an empty name gives "#000000".
            for (int i = 0; i < 3; i++) {
                String dubHex = "00" + Integer.toHexString((hash >> (i * 8)) & 0xFF);
                int length = dubHex.length();
                hexValue += dubHex.substring(length - 2, length);
            }

            background_color = Color.parseColor(hexValue);
        }

        return background_color;

    }

    private static int getTextColor(Context context, int backgroundColor) {

        int cR = Color.red(backgroundColor);
        int cG = Color.green(backgroundColor);
        int cB = Color.blue(backgroundColor);

        // Weighted luma on a 0 to 255 scale; anything above 160 counts as light and gets the dark
        // text color. "#410000" scores about 19, so it gets the light text color.
        float brightness = (cR * 299f + cG * 587f + cB * 114f) / 1000f;

        boolean isLight = brightness > 160;

        return context.getResources().getColor(isLight ? R.color.avatar_color_dark : R.color.avatar_color_light);

    }

}
