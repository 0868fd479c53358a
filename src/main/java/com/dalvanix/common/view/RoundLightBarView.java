/*
 * Draws a fixed ring: a dark gray full oval with a yellow three-quarter arc over it, both stroked
 * at a tenth of the view's smaller side.
 */
package com.dalvanix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round light bar: a lit arc over a dim ring, as the debug screen shows it.
 */
public class RoundLightBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public RoundLightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 100 view gives a stroke of 100 / 10 = 10 pixels.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting by a full stroke leaves half a
        // stroke of margin inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.YELLOW);
        // The arc starts at the top (-90) and sweeps 270 degrees clockwise, ending at the left.
        canvas.drawArc(bounds, -90, 270, false, paint);
    }
}
