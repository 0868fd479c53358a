package midatix.github.com.base_libs.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.Serializable;

/**
 * One picture of a frame (framerRefresh.json / a frame item's drawbeans): where it sits on a
 * 360 x 360 reference canvas. postion 0 covers the whole canvas, 1 top-left, 2 top-right,
 * 4 bottom-left, others bottom-right; w, h and the margins are reference units.
 */
public class Frambean implements Serializable {
    private String image;
    private int postion;
    private float w;
    private float h;
    private float marginleft;
    private float margintop;

    public String getImage() {
        return image;
    }

    public int getPostion() {
        return postion;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public float getMarginleft() {
        return marginleft;
    }

    public float getMargintop() {
        return margintop;
    }

    /**
     * A new bitmap of the picture (the caller recycles it after drawing), decoded down while it is
     * more than twice the drawn width. image is a file path when it starts with "/", else an
     * asset path. Null when it can't be read.
     */
    public Bitmap getBitmap(Resources resources, int width) {
        if (image == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(resources, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            return decode(resources, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Resources resources, BitmapFactory.Options options) throws java.io.IOException {
        if (image.startsWith("/")) {
            return BitmapFactory.decodeFile(image, options);
        }
        try (InputStream in = resources.getAssets().open(image)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
