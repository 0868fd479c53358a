/*
 * Enlarges the seek bar's top padding to leave a band above the track, then after the normal
 * drawing writes the progress number in that band, centred over the thumb.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that writes its value above the thumb.
 */
public class NumberSeekBar extends SeekBar {
    private Paint numberPaint;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        // The band is 1.4 text heights, e.g. 42 px for 30 px text, and replaces any top padding
        // from XML.
        int top = (int) (numberPaint.getTextSize() * 1.4f);
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() == null) {
            return;
        }
        // The thumb's bounds are relative to the track, so adding the left padding minus the thumb
        // offset turns its centre into view coordinates.
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
        canvas.drawText(String.valueOf(getProgress()), x, numberPaint.getTextSize(), numberPaint);
    }
}
