package midatix.github.com.base_libs.view.bubbleSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * A 0..100 slider whose thumb shows its value in a bubble while it is dragged. Moves report
 * onProgressChanged; lifting the finger reports getProgressOnActionUp, then getProgressOnFinally.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min = 0;
    private float max = 100;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(AppConfig.dpToPx(2f));
        thumbPaint.setColor(Color.rgb(255, 96, 96));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppConfig.dpToPx(10f));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress, false);
            listener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(float value) {
        float left = getPaddingLeft() + radius();
        float right = getWidth() - getPaddingRight() - radius();
        return left + (value - min) / (max - min) * (right - left);
    }

    private float valueAt(float x) {
        float left = getPaddingLeft() + radius();
        float right = getWidth() - getPaddingRight() - radius();
        float fraction = right <= left ? 0 : (x - left) / (right - left);
        return min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() * 0.75f;
        canvas.drawLine(xOf(min), cy, xOf(max), cy, trackPaint);
        float x = xOf(progress);
        canvas.drawCircle(x, cy, radius() / 2, thumbPaint);
        if (dragging) {
            float by = getHeight() * 0.3f;
            canvas.drawCircle(x, by, radius(), thumbPaint);
            canvas.drawText(String.valueOf(getProgress()), x, by + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                progress = valueAt(event.getX());
                if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                progress = valueAt(event.getX());
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
