// Stand-in for the support library's palette: six swatches taken from a bitmap's pixels. Pixels
// are grouped into colour buckets; each bucket falls into one swatch kind by its lightness (dark,
// normal, light) and saturation (muted, vibrant), and each kind takes its most populous bucket.
package android.support.v7.c;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static final int VIBRANT = 0, LIGHT_VIBRANT = 1, DARK_VIBRANT = 2,
            MUTED = 3, LIGHT_MUTED = 4, DARK_MUTED = 5;
    private static final int MAX_SIDE = 100;

    private final d[] swatches = new d[6];

    /** Listener that receives the computed palette. */
    public interface c {
        void a(b palette);
    }

    /** A swatch: one colour found in the bitmap. */
    public static class d {
        private final int rgb;
        private final int population;

        d(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        /** The swatch's RGB colour. */
        public int a() {
            return rgb;
        }
    }

    /** Builder for the palette of one bitmap. */
    public static class a {
        private final Bitmap bitmap;

        a(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Computes the palette and hands it to the listener. */
        public void a(c listener) {
            listener.a(new b(bitmap));
        }
    }

    /** A builder for the palette of this bitmap. */
    public static a a(Bitmap bitmap) {
        return new a(bitmap);
    }

    private b(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / side), false);
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // bucket key: the top 5 bits of each channel; value: count and channel sums
        Map<Integer, long[]> buckets = new HashMap<>();
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel), g = Color.green(pixel), bl = Color.blue(pixel);
            long[] sums = buckets.computeIfAbsent((r >> 3) << 10 | (g >> 3) << 5 | bl >> 3, k -> new long[4]);
            sums[0]++;
            sums[1] += r;
            sums[2] += g;
            sums[3] += bl;
        }

        for (long[] sums : buckets.values()) {
            int n = (int) sums[0];
            int rgb = Color.rgb((int) (sums[1] / n), (int) (sums[2] / n), (int) (sums[3] / n));
            int kind = kindOf(rgb);
            if (kind >= 0 && (swatches[kind] == null || swatches[kind].population < n)) {
                swatches[kind] = new d(rgb, n);
            }
        }
    }

    /** The swatch kind of a colour, or -1 for near black or near white. */
    private static int kindOf(int rgb) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, bl = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, bl)), min = Math.min(r, Math.min(g, bl));
        float lightness = (max + min) / 2;
        if (lightness < 0.05f || lightness > 0.95f) {
            return -1;
        }
        float saturation = max == min ? 0 : (max - min) / (1 - Math.abs(2 * lightness - 1));
        boolean vibrant = saturation >= 0.4f;
        if (lightness < 0.35f) {
            return vibrant ? DARK_VIBRANT : DARK_MUTED;
        }
        if (lightness > 0.65f) {
            return vibrant ? LIGHT_VIBRANT : LIGHT_MUTED;
        }
        return vibrant ? VIBRANT : MUTED;
    }

    /** Vibrant swatch, or null. */
    public d a() {
        return swatches[VIBRANT];
    }

    /** Light vibrant swatch, or null. */
    public d b() {
        return swatches[LIGHT_VIBRANT];
    }

    /** Dark vibrant swatch, or null. */
    public d c() {
        return swatches[DARK_VIBRANT];
    }

    /** Muted swatch, or null. */
    public d d() {
        return swatches[MUTED];
    }

    /** Light muted swatch, or null. */
    public d e() {
        return swatches[LIGHT_MUTED];
    }

    /** Dark muted swatch, or null. */
    public d f() {
        return swatches[DARK_MUTED];
    }
}
