/*
 * A round colour dot. setColor fills a circle centred in the view, and setIshasside adds or
 * removes a white ring around it. Each setter stores its value and invalidates, so onDraw repaints
 * from the two paints and the flag.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled colour dot; when selected ("has side") a white ring is drawn around it.
 */
public class MyRoundView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasSide;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setColor(Color.WHITE);
        // The ring is 2 dp thick, for example 6 px at density 3.
        sidePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return fillPaint.getColor();
    }

    public void setIshasside(boolean hasSide) {
        this.hasSide = hasSide;
        invalidate();
    }

    public boolean isHasSide() {
        return hasSide;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float side = sidePaint.getStrokeWidth();
        if (hasSide) {
            // The ring is centred half a stroke in, so its outer edge meets the view's shorter
            // side. For example, an 80 px tall view at density 2 has radius 40, the ring at 38 and
            // the dot at 32, the same dot as when unselected.
            canvas.drawCircle(cx, cy, radius - side / 2, sidePaint);
            canvas.drawCircle(cx, cy, radius - side * 2, fillPaint);
        } else {
            canvas.drawCircle(cx, cy, radius - side * 2, fillPaint);
        }
    }
}
