// Stand-in for the support RenderScript library, written for this project. Only the U8_4 element
// (four unsigned bytes per pixel, as in ARGB_8888 bitmaps) exists.
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    /**
     * A new blank element on each call, where the support library returns one cached element per
     * context.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
