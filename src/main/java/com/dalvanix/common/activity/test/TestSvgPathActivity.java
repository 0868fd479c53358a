/*
 * Draws the path data of each crop item from the crop store as filled magenta shapes, left to
 * right in one row. Each draw parses the path strings again and moves the canvas one step right
 * after each shape.
 */
package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.isseiaoki.simplecropview.crop.CropItem;
import com.isseiaoki.simplecropview.crop.CropItemStore;

/**
 * Debug screen: the crop shapes' SVG path data, drawn in a row.
 */
public class TestSvgPathActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SvgPathView(this));
    }

    static class SvgPathView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SvgPathView(Context context) {
            super(context);
            paint.setColor(Color.MAGENTA);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // save and restore undo the per-shape translations, so they do not build up on the
            // canvas.
            canvas.save();
            for (CropItem item : CropItemStore.getInstance(getContext()).getItems(true)) {
                // Items without path data are skipped and take no slot, so the next shape moves
                // left into the gap.
                if (item.getPath() == null) continue;
                // Parsing happens on every draw; malformed data makes PathParser throw here.
                Path path = PathParser.createPathFromPathData(item.getPath());
                canvas.drawPath(path, paint);
                // Each shape sits 110 pixels right of the one before it, in path units; a shape
                // wider than that overlaps its neighbour.
                canvas.translate(110, 0);
            }
            canvas.restore();
        }
    }
}
