/*
 * Checks BlurTransformation on a 100 by 50 bitmap, left half white and right half black, under
 * native graphics so pixels are really drawn and read. The result is 40 by 20, plain at its ends
 * and grey at the seam.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTransformationTest {

    @Test
    public void shrinksAndBlursAHardEdge() {
        final Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 50; y++) {
                source.setPixel(x, y, Color.WHITE);
                source.setPixel(x + 50, y, Color.BLACK);
            }
        }

        final Bitmap blurred = new BlurTransformation(RuntimeEnvironment.getApplication()).transform(source);

        assertEquals(40, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        // Far from the edge the colours stay; at the edge they mix into grey.
        assertEquals(Color.WHITE, blurred.getPixel(0, 10));
        assertEquals(Color.BLACK, blurred.getPixel(39, 10));
        // Column 20 of 40 maps back to source column 50, the seam, so its red must lie well
        // between black 0 and white 255.
        final int edge = Color.red(blurred.getPixel(20, 10));
        assertTrue("edge " + edge, edge > 40 && edge < 215);
    }
}
