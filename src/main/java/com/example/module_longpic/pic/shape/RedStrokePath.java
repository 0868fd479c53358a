/*
 * Strokes the shared path 40 pixels wide with a paint whose shader samples the given bitmap. The
 * stroke therefore shows the image rather than plain red.
 */
package com.example.module_longpic.pic.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

public class RedStrokePath extends ShapePath{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedStrokePath(Bitmap bg) {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(40);

        paint.setAntiAlias(true);
        // CLAMP repeats the bitmap's edge pixels for any stroke drawn beyond the bitmap's bounds.
        BitmapShader shader = new BitmapShader(bg, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);

    }
}
