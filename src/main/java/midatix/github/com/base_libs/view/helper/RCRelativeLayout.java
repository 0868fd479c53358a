/*
 * Clips all of its drawing, background and children alike, to a rounded rectangle that is rebuilt
 * on every draw from four per-corner radii. Each corner setter stores its radius and invalidates
 * the view.
 */
package midatix.github.com.base_libs.view.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background and children are clipped to rounded corners.
 */
public class RCRelativeLayout extends RelativeLayout {
    /**
     * Holds eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect reads them.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();

    public RCRelativeLayout(Context context) {
        super(context);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopLeftRadius(int radius) {
        setRadius(0, radius);
    }

    public void setTopRightRadius(int radius) {
        setRadius(2, radius);
    }

    public void setBottomRightRadius(int radius) {
        setRadius(4, radius);
    }

    public void setBottomLeftRadius(int radius) {
        setRadius(6, radius);
    }

    private void setRadius(int index, int radius) {
        radii[index] = radius;
        // Setting the same x and y radius gives a circular corner.
        radii[index + 1] = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        // Rebuilt on every draw, so the clip follows any change of size.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restoring to the saved count removes the clip, so the parent's later drawing is not
        // clipped.
        canvas.restoreToCount(save);
    }
}
