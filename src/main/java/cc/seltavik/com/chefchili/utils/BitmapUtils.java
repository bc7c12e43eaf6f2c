package cc.seltavik.com.chefchili.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales bitmaps to a bounding size, keeping the aspect ratio.
 */
public final class BitmapUtils {

    /** FIT scales the whole image to lie inside the given width and height. */
    public enum ScaleMode {
        FIT
    }

    private BitmapUtils() {
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves it at least
     * as large as the box, then scales it into the box. Returns null when the file can't be
     * decoded.
     */
    public static Bitmap createScaledBitmapFromFile(String path, int dstWidth, int dstHeight, ScaleMode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, no positive size is set, and null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while both halved sides still cover the box. For example,
        // 4000x3000 into 500x500 stops at 4 because 3000/8 = 375 is below 500, which decodes about
        // 1000x750.
        while (options.outWidth / (sampleSize * 2) >= dstWidth && options.outHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = createScaledBitmap(decoded, dstWidth, dstHeight, mode);
        // Bitmap.createScaledBitmap may return the source itself when the size is unchanged.
        // Recycling it then would free the result.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScaleMode mode) {
        // FIT takes the smaller ratio so both sides fit the box. For example, 1000x750 into
        // 500x500 gives a scale of 0.5 and a result of 500x375.
        float scale = Math.min((float) dstWidth / source.getWidth(), (float) dstHeight / source.getHeight());
        // Each side is kept at 1 or more, since a very thin image could otherwise round to a size
        // of 0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
