package midatix.github.com.base_libs.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * Decodes images from a uri in the background, sampled down to a maximum side.
 */
public class BitmapLoader {
    private Context context;
    private Uri uri;
    private int maxSide;
    private BitmapCropCallback callback;

    /**
     * Names the picture that start() decodes.
     */
    public void load(Context context, Uri uri, int maxSide) {
        this.context = context;
        this.uri = uri;
        this.maxSide = maxSide;
    }

    public void setCallback(BitmapCropCallback callback) {
        this.callback = callback;
    }

    /**
     * Decodes in the background; the callback gets the bitmap (or null) on the main thread.
     */
    public void start() {
        cropBitmap(context, uri, maxSide, callback);
    }

    /**
     * Decodes uri so that its longer side is at most maxSide and hands the bitmap (or null) to
     * callback on the main thread.
     */
    public static void cropBitmap(final Context context, final Uri uri, final int maxSide, final BitmapCropCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri, maxSide);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapCropFinish(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.max(options.outWidth, options.outHeight);
            if (side <= 0) {
                return null;
            }
            int sample = 1;
            while (side / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > maxSide) {
                float scale = (float) maxSide / side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A picture of the app's assets, e.g. "theme/util/add.png"; null when it is missing. */
    public static Bitmap loadFromResources(Resources resources, String assetPath) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A picture file in storage; null when it is missing. */
    public static Bitmap loadFromStorage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
