/*
 * Strokes the shared path 50 pixels wide with a paint that tiles the given bitmap in both
 * directions. A stroke anywhere on the canvas repeats the pattern instead of stretching the
 * bitmap's edge pixels.
 */
package com.example.module_longpic.pic.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.debug.log.Logger;

public class RepeatStrokePath extends ShapePath {
    private Paint paint;

    public RepeatStrokePath(Bitmap bg) {
        Logger.log("width:"+bg);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(50);
        BitmapShader shader = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        paint.setShader(shader);

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);

    }
}
