// Stand-in for glide-transformations 2.x (jp.wasabeef.glide.transformations) on Glide 3: scales the bitmap down by
// the sampling factor and blurs it with a box blur of the given radius (plain Java, no RenderScript).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * The box blur weighs every pixel in the window equally, so edges look blockier than with the
 * library's stack blur, which weights nearer pixels more. A radius of 0 gives a one-pixel window,
 * so the image is only scaled down and not blurred.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h], tmp = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source) scaled.recycle();
        blur(pixels, tmp, w, h, 1, w);   // rows
        blur(tmp, pixels, h, w, w, 1);   // columns
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Each of {@code lines} lines of {@code len} pixels becomes the mean over +-radius per channel, edges clamped. */
    private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int window = 2 * radius + 1;
        long[] sum = new long[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            java.util.Arrays.fill(sum, 0);
            for (int i = -radius; i <= radius; i++) add(sum, in[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                int p = 0;
                for (int c = 0; c < 4; c++) p |= (int) (sum[c] / window) << (24 - 8 * c);
                out[base + i * step] = p;
                add(sum, in[base + clamp(i + radius + 1, len) * step], 1);
                add(sum, in[base + clamp(i - radius, len) * step], -1);
            }
        }
    }

    private static void add(long[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : Math.min(i, len - 1);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
