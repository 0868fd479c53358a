/*
 * Lets a finger paint translucent strokes onto a copy of the cached picture and saves the result.
 * onCreate copies AppConfig.cachedBitmap into a mutable bitmap and builds the layout in code.
 * PaintView fits the copy into itself with toView and maps touches back with the inverse,
 * toPicture, so each stroke is kept in picture pixels. A stroke is committed into the copy when
 * the finger lifts. The static context is set once the screen is built, and onDestroy clears it
 * only if it still points at this instance.
 */
package com.dalvanix.newsticker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.event.listener.AdUpdateListener;

/**
 * The makeup brush (started with "open_for_makeup"): the picture in AppConfig.cachedBitmap, on
 * which the finger lays a soft colour. OK saves the painted picture under AppConfig.adjustPicName
 * and posts the message AddStickerFinish (value true); back leaves it as it was. RewardedActivity
 * reaches the screen through the static context to refresh it after a reward.
 */
public class BrushStickerActivity extends BaseActivity implements AdUpdateListener {
    public static Context context;

    /** The makeup colour: a see-through rose. */
    static final int MAKEUP_COLOR = 0x66e0406a;

    private Bitmap painted;
    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a usable cached picture the screen closes at once, and nothing is saved or
        // posted.
        if (AppConfig.cachedBitmap == null || AppConfig.cachedBitmap.isRecycled()) {
            finish();
            return;
        }
        // A mutable copy is required for new Canvas(painted) on finger lift, and it leaves the
        // cached bitmap itself unchanged.
        painted = AppConfig.cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        paintView = new PaintView(this);
        // -1 is MATCH_PARENT. The OK label, added later with -2 (WRAP_CONTENT), sits above this
        // view in the top end corner.
        root.addView(paintView, new FrameLayout.LayoutParams(-1, -1));
        TextView ok = new TextView(this);
        ok.setText(android.R.string.ok);
        ok.setTextColor(Color.WHITE);
        ok.setPadding(40, 30, 40, 30);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(ok, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        context = this;
    }

    @Override
    public void updateView() {
        if (paintView != null) {
            paintView.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, and in that case it
        // must stay.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    private void save() {
        BitmapSaver.saveBitmap(AppConfig.adjustPicName, painted);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "AddStickerFinish");
        map.put("value", true);
        EventBus.getDefault().post(map);
        finish();
    }

    /** The picture fitted into the view; strokes are drawn into the picture itself. */
    class PaintView extends View {
        private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix toView = new Matrix();
        private final Matrix toPicture = new Matrix();
        private final Path path = new Path();

        PaintView(Context context) {
            super(context);
            brush.setColor(MAKEUP_COLOR);
            brush.setStyle(Paint.Style.STROKE);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The fit is uniform and centred. Example: a 2000×1000 picture in a 1000×1000 view
            // gives scale min(0.5, 1.0) = 0.5, drawn at 1000×500 with offset (0, 250). A touch at
            // (500, 500) then maps back to picture point (1000, 500).
            float scale = Math.min((float) w / painted.getWidth(), (float) h / painted.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((w - painted.getWidth() * scale) / 2f, (h - painted.getHeight() * scale) / 2f);
            toView.invert(toPicture);
            // The width is in picture pixels, a twenty-fifth of the longer side: 80 for that
            // 2000×1000 picture, which is 40 on screen.
            brush.setStrokeWidth(Math.max(painted.getWidth(), painted.getHeight()) / 25f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(painted, toView, null);
            // After concat, the live path, which is kept in picture coordinates, is drawn with the
            // same mapping as the bitmap.
            canvas.concat(toView);
            canvas.drawPath(path, brush);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            toPicture.mapPoints(p);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(p[0], p[1]);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                path.lineTo(p[0], p[1]);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                path.lineTo(p[0], p[1]);
                // The stroke is written into the bitmap that save stores only on lift; until then
                // it is drawn on top at each frame.
                new Canvas(painted).drawPath(path, brush);
                path.reset();
            }
            invalidate();
            // Returning true keeps the gesture's move and up events coming to this view.
            return true;
        }
    }
}
