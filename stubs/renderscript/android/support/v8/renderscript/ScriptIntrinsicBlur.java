// Stand-in for the support RenderScript library, written for this project. A separable Gaussian
// blur of premultiplied ARGB pixels with clamped edges, sigma = 0.4 * radius + 0.6 as in
// RenderScript's own intrinsic.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float mRadius = 5.0f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    /**
     * Ignores rs and e; the support library throws unless the element is U8 or U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (!(radius > 0 && radius <= 25)) {
            // The support library throws RSIllegalArgumentException here, not an
            // IllegalArgumentException, so a catch for one misses the other.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation ain) {
        mInput = ain;
    }

    public void destroy() {
        mInput = null;
    }

    /**
     * Runs at once on the calling thread, where the support library queues the work to run in the
     * background.
     */
    public void forEach(Allocation aout) {
        int w = mInput.width;
        int h = mInput.height;
        float[] kernel = kernel(mRadius);
        float[] src = new float[w * h * 4];
        for (int i = 0; i < w * h; i++) {
            int c = mInput.pixels[i];
            float a = c >>> 24;
            src[4 * i] = a;
            src[4 * i + 1] = ((c >> 16) & 0xff) * a / 255f;
            src[4 * i + 2] = ((c >> 8) & 0xff) * a / 255f;
            src[4 * i + 3] = (c & 0xff) * a / 255f;
        }
        float[] rowsBlurred = new float[src.length];
        pass(src, rowsBlurred, w, h, 1, w, kernel);
        pass(rowsBlurred, src, h, w, w, 1, kernel);
        for (int i = 0; i < w * h; i++) {
            int a = clamp(Math.round(src[4 * i]));
            int argb = a << 24;
            for (int ch = 1; ch < 4; ch++) {
                int v = a == 0 ? 0 : clamp(Math.round(src[4 * i + ch] * 255f / a));
                argb |= v << (8 * (3 - ch));
            }
            aout.pixels[i] = argb;
        }
    }

    // Blurs along lines of n pixels spaced step apart; consecutive lines start stride apart.
    private static void pass(float[] in, float[] out, int n, int lines, int step, int stride,
            float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int x = 0; x < n; x++) {
                float s0 = 0, s1 = 0, s2 = 0, s3 = 0;
                for (int k = -r; k <= r; k++) {
                    int p = 4 * (base + Math.min(n - 1, Math.max(0, x + k)) * step);
                    float wk = kernel[k + r];
                    s0 += wk * in[p];
                    s1 += wk * in[p + 1];
                    s2 += wk * in[p + 2];
                    s3 += wk * in[p + 3];
                }
                int q = 4 * (base + x * step);
                out[q] = s0;
                out[q + 1] = s1;
                out[q + 2] = s2;
                out[q + 3] = s3;
            }
        }
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
