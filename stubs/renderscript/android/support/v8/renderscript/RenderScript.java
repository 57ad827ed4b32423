// Stand-in for the support RenderScript library, written for this project. Only the members the
// app uses exist; all work runs in plain Java on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

/**
 * Still usable after destroy, unlike the support library's context, which then throws on use.
 */
public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Holds nothing native, so nothing is left to release. */
    public void destroy() {
    }
}
