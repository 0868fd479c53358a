package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import midatix.github.com.diy_sticker.brush.DiyBrushView;

/**
 * The refine screen's canvas: the photo as a base image with the brush layer over it. The photo
 * is fitted the way the cut-out canvas fits it, so the lasso path lines up with it.
 */
public class NewBrushLayout extends FrameLayout {
    /** Seek bar units per pixel of brush radius; set from the canvas size by init. */
    private static float paintRatio = 2f;

    private final ImageView imageView;
    private final DiyBrushView diyBrushView;

    public NewBrushLayout(Context context) {
        this(context, null);
    }

    public NewBrushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        diyBrushView = new DiyBrushView(context);
        addView(diyBrushView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DiyBrushView getDiyBrushView() {
        return diyBrushView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static float getPaintRatio() {
        return paintRatio;
    }

    /**
     * Lays the photo out in w x h. The mask starts as the lasso path, or, with no path, as the
     * whole photo.
     */
    public void init(Bitmap bitmap, int w, int h, boolean isPathNull) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // the largest brush (100) is a tenth of the shorter side across in radius
        paintRatio = 1000f / Math.min(w, h);
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        RectF rect = new RectF((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f);
        imageView.setImageBitmap(bitmap);

        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(layer).drawBitmap(bitmap, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xff000000);
        if (isPathNull || CutoutView.cutoutPath.isEmpty()) {
            new Canvas(mask).drawRect(rect, maskPaint);
        } else {
            new Canvas(mask).drawPath(CutoutView.cutoutPath, maskPaint);
        }
        diyBrushView.init(layer, mask);
    }

    public void release() {
        imageView.setImageBitmap(null);
        diyBrushView.init(null, null);
    }
}
