/*
 * Draws a filled rounded speech-bubble label with a small triangular pointer below it. setText
 * builds the text paint, measures the text to get the bubble width and caches font metrics on its
 * first call. onMeasure then sizes the view to that width plus 1dp by a fixed 44dp height, and
 * onDraw paints the pointer, the rounded box and the centred text. bubbleWidth and textPaint are
 * only set in setText, so a view that never gets text measures 1dp wide and draws only the
 * pointer.
 */
package midatix.github.com.base_libs.view.tipsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;

public class TipsBubbleView extends View {

    private String text;

    private Paint bgPaint;
    private Paint arrowPaint;
    private Paint textPaint;

    private float bubbleWidth;

    /**
     * Both start at -1 to mean "not yet computed". setText fills them once from its paint's font
     * metrics, and later calls reuse them because the text size is the same every time.
     */
    private float baseline = -1f;
    private float textHeight = -1f;

    public TipsBubbleView(Context context) {
        this(context,null);
    }

    public TipsBubbleView(Context context, AttributeSet attrs) {
        this(context,null,0);
    }

    public TipsBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from super is replaced: the width follows the measured text, and the height is
        // fixed at 44dp, which covers the 33dp box plus the pointer tip reaching down to 44dp.
        setMeasuredDimension((int)bubbleWidth + AppConfig.dpToPx(1f),AppConfig.dpToPx(44f));
    }

    public void setText(String text){
        this.text = text;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(AppConfig.typefaceLight);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2 * AppConfig.density);
        textPaint.setTextSize(AppConfig.dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        // Adds 20dp to the measured text width, which leaves 10dp on each side because the text is
        // drawn centred at bubbleWidth / 2.
        bubbleWidth = textPaint.measureText(text) + AppConfig.dpToPx(20f);
        if (baseline == -1f){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // top is negative and bottom is positive, so -(top + bottom) / 2 is how far the
            // baseline must sit below the vertical centre for the glyphs to look centred; for
            // example top -40 and bottom 10 give 15.
            baseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }

        invalidate();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#728DFC"));

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.parseColor("#728DFC"));
        //设置分角线效果(使尖角圆滑)
        float radius = AppConfig.dpToPx(4);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        arrowPaint.setPathEffect(cornerPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw arrow
        if (AppConfig.isFirstLaunch){
            Path p = new Path();
            // The tip is at the view's bottom edge (44dp) and the base is at 20dp, spanning
            // bubbleWidth-35dp to bubbleWidth-5dp. The box drawn afterwards covers everything
            // above 33dp, so only the lower part of the triangle shows.
            p.moveTo(bubbleWidth - AppConfig.dpToPx(15f),AppConfig.dpToPx(44f));
            p.lineTo(bubbleWidth - AppConfig.dpToPx(35f),AppConfig.dpToPx(20f));
            p.lineTo(bubbleWidth - AppConfig.dpToPx(5f),AppConfig.dpToPx(20f));
            p.close();
            canvas.drawPath(p,arrowPaint);
        }else{
            Path p = new Path();
            // Same triangle mirrored to the left edge, with its base from 5dp to 35dp.
            p.moveTo(AppConfig.dpToPx(15f),AppConfig.dpToPx(44f));
            p.lineTo(AppConfig.dpToPx(35f),AppConfig.dpToPx(20f));
            p.lineTo(AppConfig.dpToPx(5f),AppConfig.dpToPx(20f));
            p.close();
            canvas.drawPath(p,arrowPaint);
        }

        //draw text
        if (TextUtils.isEmpty(text)){
            // The pointer has already been painted at this point, so empty text still leaves a
            // bare triangle visible.
            return;
        }
        RectF rectF = new RectF(0,0,bubbleWidth,AppConfig.dpToPx(33f));
        canvas.drawRoundRect(rectF,AppConfig.dpToPx(8f),AppConfig.dpToPx(8f),bgPaint);
        // The x value is the box centre because textPaint uses Align.CENTER. The y value is the
        // box's mid-height plus the cached baseline offset.
        canvas.drawText(text, bubbleWidth / 2, AppConfig.dpToPx(33f) / 2 + baseline, textPaint);
    }
}
