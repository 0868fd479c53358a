package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The cut-out canvas: the photo with a lasso or shape path over it (a CutoutView filling the
 * layout). The result is the photo masked by the path, at the layout's size.
 */
public class NewCutoutLayout extends FrameLayout {
    private final CutoutView cutoutView;

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutoutView = new CutoutView(context);
        addView(cutoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap, int w, int h) {
        cutoutView.setBitmap(bitmap, w, h);
    }

    /** Cuts with shape n (1..); edited marks it as the user's choice. */
    public void setShape(int shape, boolean edited) {
        cutoutView.setShape(shape, edited);
    }

    public boolean isPathEmpty() {
        return cutoutView.isPathEmpty();
    }

    public Bitmap getResultBitmap() {
        return cutoutView.getResultBitmap();
    }

    public void clearPath() {
        cutoutView.clearPath();
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        cutoutView.setOnPointerMoveListener(listener);
    }

    /** Whether the finger draws a lasso (false in shape mode). */
    public void setDraw(boolean canDraw) {
        cutoutView.setDraw(canDraw);
    }

    public void release() {
        cutoutView.release();
    }

    public boolean isEdited() {
        return cutoutView.isEdited();
    }
}
