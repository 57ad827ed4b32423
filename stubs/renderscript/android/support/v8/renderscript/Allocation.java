// Stand-in for the support RenderScript library, written for this project. An allocation holds
// its own copy of a bitmap's ARGB pixels, as a real one holds its own memory.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation allocation = new Allocation(b.getWidth(), b.getHeight());
        b.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    /**
     * Skips the support library's size check, which throws; a bigger bitmap gets just its top-left
     * corner replaced.
     */
    public void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The pixels are plain Java memory and go with the allocation. */
    public void destroy() {
    }
}
