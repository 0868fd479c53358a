/*
 * Maps a progress value to an x position on a track inset at both ends, and maps a touch x back to
 * a clamped value. Every setter that changes the range or the value re-clamps progress into
 * [getMin(), max] and invalidates, so onDraw always works from the current state. Touch down and
 * move update progress and report onProgress; up and cancel report onFinished. The track is drawn
 * either as a plain grey line with a red fill up to the thumb, or as a bitmap band when special is
 * set.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * A horizontal slider. It runs from 0 to max, or from -max to max when centred; the thumb follows
 * the finger. Each move reports onProgress, lifting the finger reports onFinished.
 */
public class SeekBarView extends View {

    public interface OnProgressListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }

    /**
     * Upper bound of the range, which is [0, max], or [-max, max] when centred.
     */
    private int max = 100;
    private boolean centered;
    private int progress;

    // A small mark at the middle of the track, where a centred bar reads 0.
    private boolean centerrect;
    // With special set, the track is drawn with the thumb background bitmap (e.g. a colour scale).
    private boolean special;
    private Bitmap thumbBackground;

    private OnProgressListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(255, 96, 96));
        thumbPaint.setColor(Color.rgb(255, 96, 96));
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // Re-clamps the current progress to the new range. For example, a progress of 80 becomes
        // 50 after setMax(50).
        this.max = max;
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    /** Centred: the bar runs from -max to max with 0 in the middle. */
    public void setCentered(boolean centered) {
        this.centered = centered;
        // Re-clamping matters when centring is turned off: a progress of -30 becomes 0.
        setProgress(progress);
    }

    public int getMin() {
        return centered ? -max : 0;
    }

    public void setProgress(int progress) {
        // Example: with max 100 and the bar centred, setProgress(-150) stores -100 and
        // setProgress(150) stores 100.
        this.progress = Math.max(getMin(), Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setCenterrect(boolean centerrect) {
        this.centerrect = centerrect;
        invalidate();
    }

    public void setSpecial(boolean special) {
        this.special = special;
        invalidate();
    }

    /**
     * Also sets special, so one call both chooses the bitmap track and supplies the bitmap.
     */
    public void setThumbBackground(boolean special, Bitmap bitmap) {
        this.special = special;
        this.thumbBackground = bitmap;
        invalidate();
    }

    private float trackLeft() {
        // The track is inset by half the view height at each end, so a thumb of radius height/3
        // drawn at either end still fits inside the view.
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    private float xOf(int value) {
        // Example: centred with max 100, the span is 200, so value 0 gives fraction 0.5, the
        // middle of the track. A span of 0 (max 0, not centred) gives fraction 0 instead of
        // dividing by zero.
        int span = max - getMin();
        float fraction = span == 0 ? 0 : (value - getMin()) / (float) span;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private int valueAt(float x) {
        float width = trackRight() - trackLeft();
        // A zero or negative width, as before layout, yields the minimum instead of dividing by
        // zero. Touches past either end are clamped to fraction 0 or 1.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Example: centred with max 100, a touch three quarters of the way along gives round(-100
        // + 0.75 * 200) = 50.
        return Math.round(getMin() + fraction * (max - getMin()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Half the track thickness; the bitmap band is drawn twice as thick and the centre mark
        // three times as tall.
        float half = AppConfig.dpToPx(1.5f);
        RectF track = new RectF(trackLeft(), cy - half, trackRight(), cy + half);
        // A recycled bitmap cannot be drawn by Canvas, so in that case the plain track is drawn
        // instead.
        if (special && thumbBackground != null && !thumbBackground.isRecycled()) {
            RectF band = new RectF(track.left, cy - half * 2, track.right, cy + half * 2);
            canvas.drawBitmap(thumbBackground, null, band, null);
        } else {
            canvas.drawRect(track, trackPaint);
            // A centred bar fills from 0, so negative values fill to the left. Taking the min and
            // max of from and to keeps the rectangle ordered either way.
            float from = xOf(centered ? 0 : getMin());
            float to = xOf(progress);
            canvas.drawRect(Math.min(from, to), cy - half, Math.max(from, to), cy + half, progressPaint);
        }
        if (centerrect) {
            // On a bar that is not centred, the mark sits at the integer midpoint, e.g. (101 + 0)
            // / 2 = 50.
            float mx = xOf(centered ? 0 : (max + getMin()) / 2);
            canvas.drawRect(new Rect((int) (mx - half), (int) (cy - half * 3), (int) (mx + half), (int) (cy + half * 3)), progressPaint);
        }
        canvas.drawCircle(xOf(progress), cy, getHeight() / 3f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Once the thumb is touched, the parent is stopped from taking over the gesture,
                // for example by scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(valueAt(event.getX()));
                if (listener != null) listener.onProgress(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final value comes from the position where the finger lifts, so it can differ
                // from the last value sent to onProgress.
                setProgress(valueAt(event.getX()));
                if (listener != null) listener.onFinished(progress);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
