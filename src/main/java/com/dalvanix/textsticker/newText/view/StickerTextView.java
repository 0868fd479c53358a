/*
 * A draggable text sticker that paints its own text in up to three passes over the TextView
 * layout: an optional shadow pass, an optional outline pass, then a fill pass. The fill uses a
 * solid color, a two-color linear gradient, or per-character colors cycled from a string array. A
 * padded background, drawn from a color resource or a tiled bitmap, goes under the text. Touches
 * move the view by translation and report double taps, drag start and drag moves to a Callback2,
 * which must be set before touches arrive. Text and font setters resize the width to the text and
 * flag a size change, which onSizeChanged uses to keep the view's center in place.
 */
package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.DensityUtil;

import com.debug.log.Logger;
import com.dalvanix.textsticker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerTextView extends AppCompatTextView {
    public static int MODE_NORMAL = 1;
    public static int MODE_FIT = 2;
    /**
     * Raw screen coordinates of the latest handled ACTION_DOWN; ACTION_MOVE subtracts them from
     * the current raw point, so a down must come before any move.
     */
    public float[] touchDownPoint;
    public boolean shadowEnabled;
    /**
     * When true, lines are drawn one character at a time and the fill pass colors characters from
     * textColors instead of using textColor.
     */
    public boolean spanMode;
    /**
     * Raw-pixel distance of the finger from touchDownPoint during a drag, reset to 0 on ACTION_UP.
     */
    public float dragDeltaX, dragDeltaY;
    public String colorResources[];
    /**
     * Translation captured at ACTION_DOWN; each move sets translation to this plus the delta, not
     * to the previous move's value, so errors don't accumulate.
     */
    public float startTranslationX, startTranslationY;
    /**
     * Set by setSizeChange and consumed once by adjustPosition on the next onSizeChanged.
     */
    public boolean sizeChanged;
    public long lastMoveTime;
    /**
     * Transformed bounds recorded on ACTION_UP and after centering; adjustPosition re-centers a
     * resized view on this rect's center.
     */
    public RectF lastRect;
    /**
     * Cached plain text; updateWidth measures this, not the displayed text.
     */
    public String normalText;
    public int topPadding;
    /**
     * While true, updateWidth leaves the layout params alone.
     */
    public boolean alreadyDrag;
    public String extraText;
    public int extraIndex;
    public String extraLabel;
    /**
     * Double-tap bookkeeping: tapCount is 1 after a first tap and goes back to 0 or 1 after a
     * second one.
     */
    public long tapCount, firstTapTime, secondTapTime;
    public String extraColors[];
    /**
     * Milliseconds two downs may be apart to count as a double tap.
     */
    public double doubleTapInterval = 200;
    /**
     * Set only by the three-argument constructor, before init, which branches on it; it also
     * blocks horizontal dragging and gives the background square corners.
     */
    public boolean compact;
    public boolean hasStroke;
    /**
     * Treated as a color resource id when drawing the outline; -1 means no outline, and
     * setStrokeColor keeps hasStroke in step with that.
     */
    public int strokeColor = Color.WHITE;
    public Bitmap bgBitmap;
    public int mode = MODE_NORMAL;
    /**
     * The background reaches bgPadding past the padded content above and below, and twice that to
     * the left and right.
     */
    public float bgPadding;
    public int paddingVertical, paddingHorizontal;
    /**
     * Drag deltas are divided by this, so with parentScale 2 a 100 px finger move shifts the
     * translation by 50.
     */
    public float parentScale = 1f;
    /**
     * A color resource id, resolved through getResources().getColor in applyTextColor.
     */
    public int textColor = R.color.white;
    /**
     * Rebuilt from shadowAlpha, shadowRed, shadowGreen and shadowBlue whenever one of them changes
     * through a setter.
     */
    public int shadowColor = Color.argb(250, 0, 0, 0);
    public int defaultAlpha = 250;
    /**
     * Used as a color resource id by drawBackground; -1 paints the background transparent.
     */
    public int bgColor = Color.WHITE;
    public boolean useBgColor = true;
    public float lineSpacing = 1.0f;
    public int position;
    public int gravity = Gravity.LEFT;
    public float letterSpacing = 0f;
    /**
     * Offsets are derived by updateShadowOffset; the radius is divided by 2.5 before use as the
     * blur radius, so the default 10 blurs by 4.
     */
    public float shadowOffsetX = 0, shadowOffsetY = 0, shadowRadius = 10;
    public boolean gradientEnabled = false;
    public int spareColor1 = Color.WHITE, spareColor2 = Color.WHITE, spareColor3 = Color.WHITE, spareColor4 = Color.WHITE, spareColor5 = Color.WHITE, spareColor6 = Color.WHITE;
    public int bgAlpha = 255;
    public int textAlpha = 255;
    /**
     * Scaled by density / 20 when drawn, so 125 at density 2 gives a 12.5 px outline.
     */
    public float strokeWidth = 125;
    public int caseIndex = 1;
    /**
     * Stays true until centerInScreen runs while the view has a nonzero width.
     */
    public boolean needsPositioning = true;
    /**
     * Angle in degrees and distance in pixels from which updateShadowOffset computes the shadow
     * offsets.
     */
    public float shadowAngle = 40;
    public double shadowDistance = AppConfig.dpToPx(40) / 10;
    public int spareIndex = 0;
    public int shadowAlpha = 250;
    public int shadowRed = 0;
    public int shadowGreen = 0;
    public int shadowBlue = 0;
    public Paint bgPaint, bgBitmapPaint;
    /**
     * While true, onTouchEvent returns false, so touches are not consumed; set through setBrush.
     */
    public boolean locked = false;
    /**
     * Selects the direction in createGradient: 0 left, 1 bottom, 2 right, 3 top.
     */
    public int gradientDirection;
    public String[] gradientColors;
    public List<Object> brushList;
    /**
     * Per-character fill colors for span mode, parsed with Color.parseColor on every draw.
     */
    public String[] textColors;
    public String placeholderText;
    private Callback2 callback;

    public StickerTextView(Context context, int position) {
        super(context);
        this.position = position;
        init(context);
    }

    /**
     * The second constructor differs only in setting compact before init, which must happen first
     * because init reads it.
     */
    public StickerTextView(Context context, int position, int option) {
        super(context);
        this.position = position;
        this.compact = true;
        init(context);
    }

    private void init(Context context) {
        // Hidden until centerInScreen first places it.
        setVisibility(View.INVISIBLE);
        setMinHeight((int) (24 * AppConfig.density));
        setMinWidth((int) (40 * AppConfig.density));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Compact views get small padding and centered text; the others get large padding, left
        // alignment, a reset font size and half scale.
        if (compact) {
            paddingHorizontal = (int) (12 * AppConfig.density);
            paddingVertical = (int) (1 * AppConfig.density);

            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            gravity = Gravity.CENTER;//compact 下 居中
        } else {
            paddingHorizontal = (int) (36 * AppConfig.density);
            paddingVertical = (int) (50 * AppConfig.density);

            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;//非compact 下 靠左并垂直居中
            setTextSize(DensityUtil.getFontSize(getContext(), 20));//非compact 下 重置默认字号
            // The view is laid out at full size and shown at half scale, which is why updateWidth
            // divides the screen width by getScaleX().
            setScaleX(0.5f);
            setScaleY(0.5f);
        }

        getPaint().setAntiAlias(true);
        // Round joins keep the corners of the thick outline pass smooth.
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setSubpixelText(true);

        // background padding
        bgPadding = AppConfig.dpToPx(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        String text = getText().toString();

        // The draw filter adds anti-aliasing and bitmap filtering to every paint used below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The background goes first so every text pass paints over it.
        drawBackground(canvas);
        /**阴影*/
        Logger.log("strokeColor = " + strokeColor);
        // The shadow pass uses the outline's stroke width when an outline is on, so the shadow
        // follows the outlined glyph shape.
        if (shadowEnabled) {
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            if (hasStroke && strokeColor != -1) {  /**空心*/
                getPaint().setStrokeWidth(AppConfig.density * strokeWidth / 20);
            } else {
                getPaint().setStrokeWidth(0);
            }
            applyShadow();
            drawLines(canvas, layout, text);
        }

        /**去除阴影*/
        getPaint().setShadowLayer(0, 0, 0, 0);

        /**空心*/
        if (hasStroke && strokeColor != -1) {
            applyStroke();
            drawLines(canvas, layout, text);
        }
        /**主要处理：空心和阴影*/
        getPaint().setStrokeWidth(0);

        /**最终文字绘制*/
        if (!spanMode) {
            applyTextColor();
            drawLines(canvas, layout, text);
        } else {
            // If per-character drawing throws, for example on a null or empty textColors or an
            // unparseable color string, the standard TextView drawing is used instead.
            try {
                getPaint().setShader(null);
                drawGradientLines(canvas, layout, text);
            } catch (Exception e) {
                super.onDraw(canvas);
            }
        }
        // The listener is told after every draw.
        if (this.callback != null) {
            this.callback.onRedraw();
        }

    }

    /**
     * Draws each layout line at the layout's own left offset plus the total left padding, on its
     * baseline plus the top padding, with whatever paint state the caller set.
     */
    private void drawLines(Canvas canvas, Layout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float left = layout.getLineLeft(i);
            int baseline = layout.getLineBaseline(i);
            topPadding = getPaddingTop();
            // In span mode x advances by the width of the previous character measured alone; after
            // "A" of width 20 at x 72, the next character is drawn at 92.
            if (spanMode) {
                char[] lineText = line.toCharArray();
                float blink_x = left + getTotalPaddingLeft();
                for (int j = 0; j < lineText.length; j++) {
                    if (j > 0) {
                        char bef_char = lineText[j - 1];
                        float text_len = getPaint().measureText(String.valueOf(bef_char));
                        blink_x += text_len;
                    }
                    String bInd = String.valueOf(lineText[j]);
                    canvas.drawText(bInd, blink_x, topPadding + baseline, getPaint());
                }
            } else {
                canvas.drawText(line, left + getTotalPaddingLeft(), baseline + topPadding, getPaint());
            }
        }
    }

    /**
     * 自定义绘制text
     */
    private void drawGradientLines(Canvas canvas, Layout layout, String text) {
        getPaint().setStyle(Paint.Style.FILL);
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float left = layout.getLineLeft(i);
            int baseline = layout.getLineBaseline(i);
            topPadding = getPaddingTop();

            char[] lineText = line.toCharArray();
            float blink_x = left + getTotalPaddingLeft();
            for (int j = 0; j < lineText.length; j++) {
                if (j > 0) {
                    char bef_char = lineText[j - 1];
                    float text_len = getPaint().measureText(String.valueOf(bef_char));
                    blink_x += text_len;
                }
                String bInd = String.valueOf(lineText[j]);
                int padIndex = j % textColors.length;
                String padColor = textColors[padIndex];
                getPaint().setColor(Color.parseColor(padColor));
                canvas.drawText(bInd, blink_x, topPadding + baseline, getPaint());
            }
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * 自定义背景
     */
    private void drawBackground(Canvas canvas) {
        try {
            float widthPadding = getPaddingLeft();
            float topPadding = getPaddingTop();
            float bottomPadding = getPaddingBottom();
            float rightPadding = getPaddingRight();
            int radius = (int) (12 * AppConfig.density);


            // bgpaint
            if (bgPaint == null) {
                bgPaint = new Paint();
                bgBitmapPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgBitmapPaint.setAntiAlias(true);
            }

            if (useBgColor) {
                bgPaint.setShader(null);
                // setColor also replaces the alpha, so bgAlpha is applied after it; for -1 the
                // later setColor(TRANSPARENT) overrides the alpha again.
                if (bgColor != -1) {
                    bgPaint.setColor(getContext().getResources().getColor(bgColor));
                }
                bgPaint.setAlpha(bgAlpha);
                if (bgColor == -1) {
                    bgPaint.setColor(Color.TRANSPARENT);
                }
                // The float overload of drawRoundRect requires API 21; older versions draw plain
                // rectangles.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (compact) {
                        canvas.drawRect(0 + widthPadding - bgPadding * 2, 0 + topPadding - bgPadding, getWidth() - rightPadding + bgPadding * 2, getHeight() - bottomPadding + bgPadding, bgPaint);
                    } else {
                        canvas.drawRoundRect(0 + widthPadding - bgPadding * 2, 0 + topPadding - bgPadding, getWidth() - rightPadding + bgPadding * 2, getHeight() - bottomPadding + bgPadding, radius, radius, bgPaint);
                    }
                } else {
                    canvas.drawRect(0 + widthPadding - bgPadding * 2, 0 + topPadding - bgPadding, getWidth() - rightPadding + bgPadding * 2, getHeight() - bottomPadding + bgPadding, bgPaint);
                }
            } else {
                // In bitmap mode nothing is drawn until a bitmap is set.
                if (bgBitmap == null) return;
                // A new repeating shader is built on every draw from the current bitmap.
                BitmapShader bitmapShader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bgBitmapPaint.setShader(bitmapShader);
                bgBitmapPaint.setAlpha(bgAlpha);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0 + widthPadding - bgPadding * 2, 0 + topPadding - bgPadding, getWidth() - rightPadding + bgPadding * 2, getHeight() - bottomPadding + bgPadding, radius, radius, bgBitmapPaint);
                } else {
                    canvas.drawRect(0 + widthPadding - bgPadding * 2, 0 + topPadding - bgPadding, getWidth() - rightPadding + bgPadding * 2, getHeight() - bottomPadding + bgPadding, bgBitmapPaint);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad resource id, is logged and the background is skipped for
            // this frame.
            AppConfig.getHelper().log("[TEXT BG] set filad ：" + e.getMessage());
        }
    }

    /**
     * The glyph color and alpha are zeroed, so the shadow layer is what this pass contributes.
     */
    private void applyShadow() {
        getPaint().setShadowLayer(shadowRadius / 2.5f, shadowOffsetX, shadowOffsetY, shadowColor);
        getPaint().setShader(null);
        getPaint().setColor(Color.TRANSPARENT);
        getPaint().setAlpha(0);
    }

    private void applyStroke() {
        try {
            getPaint().setShader(null);
            getPaint().setStrokeWidth(AppConfig.density * strokeWidth / 20);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // setAlpha follows setColor because setColor replaces the alpha; the outline uses the
            // text alpha.
            getPaint().setColor(strokeColor == -1 ? Color.TRANSPARENT : getResources().getColor(strokeColor));
            getPaint().setAlpha(textAlpha);
        } catch (Exception e) {
            AppConfig.getHelper().log("[TEXT OUTLINE] set filad ：" + e.getMessage());
        }
    }

    private void applyTextColor() {
        try {
            getPaint().setStyle(Paint.Style.FILL);
            // When a gradient is set, the shader supplies the colors and the paint color set next
            // mainly carries textAlpha; createGradient may return null for an unknown direction,
            // which leaves no shader.
            if (gradientEnabled) {
                getPaint().setShader(createGradient(gradientColors, gradientDirection));
            } else {
                getPaint().setShader(null);
            }
            getPaint().setColor(getContext().getResources().getColor(textColor));
            getPaint().setAlpha(textAlpha);
        } catch (Exception e) {
            AppConfig.getHelper().log("[TEXT TEXTCOLOR] set filad ：" + e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        // Multi-touch gestures are not handled.
        if (event.getPointerCount() != 1) return false;
        //当此组件响应单击事件时
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Double Tap
            callback.onDragStart(this);
            tapCount++;
            // Downs at 1000 ms and 1150 ms differ by 150, under 200, so they count as a double tap
            // and the counters reset; downs at 1000 and 1300 make the second one the new first
            // tap.
            if (1 == tapCount) {
                firstTapTime = System.currentTimeMillis();
            } else if (2 == tapCount) {
                secondTapTime = System.currentTimeMillis();
                // Check timing, must be less than interval to get double tap
                if (secondTapTime - firstTapTime < doubleTapInterval) {
                    tapCount = 0;
                    firstTapTime = 0;
                    callback.onDoubleTap(this);
                    // A double tap returns before the down point and start translation are
                    // recorded.
                    return true;
                } else {
                    firstTapTime = secondTapTime;
                    tapCount = 1;
                    secondTapTime = 0;
                }
            }

            //灵敏时间
            lastMoveTime = System.currentTimeMillis();

            touchDownPoint = new float[]{event.getRawX(), event.getRawY()};
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            long moveTime = System.currentTimeMillis();
            // A move that comes 200 ms or more after the last down or move is dropped.
            // lastMoveTime is still updated then, so the moves that follow it in that gesture
            // are handled again.
            if (moveTime - lastMoveTime >= 200) {
                lastMoveTime = moveTime;
                return false;
            }
            lastMoveTime = moveTime;
            float touchUpPoint[] = new float[]{event.getRawX(), event.getRawY()};


            //拖动之后，位移量
            dragDeltaX = touchUpPoint[0] - touchDownPoint[0];
            dragDeltaY = touchUpPoint[1] - touchDownPoint[1];

            // Compact stickers move only vertically.
            if (!isCompact()) {
                setTranslationX(startTranslationX + dragDeltaX / parentScale);
            }
            setTranslationY(startTranslationY + dragDeltaY / parentScale);

            callback.onDragMove(this);
        }
        /*******停止时*********/
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing stores the current bounds so a later resize can keep this center.
            dragDeltaX = 0;
            dragDeltaY = 0;
            lastRect = getRect();
        }

        // Every other action, including cancel, is also consumed.
        return true;
    }

    /**
     * Maps the view's bounds through its transform matrix (translation, scale and rotation); the
     * layout position left and top is not added.
     */
    public RectF getRect() {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = getMatrix();
        matrix.mapRect(rectF);
        return rectF;
    }

    public void setTextTypeFace(Typeface pTypeface) {
        this.setTypeface(pTypeface);
        // A new typeface changes glyph widths, so the width is recomputed.
        updateWidth();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (color != -1) {
            hasStroke = true;
        } else {
            hasStroke = false;
        }
        refresh();
    }

    public void setStrokeWidth(float s) {
        this.strokeWidth = s;
        refresh();
    }

    public void setHasStroke(boolean b) {
        hasStroke = b;
        refresh();
    }

    public void setMyTextColor(int iColor) {

        textColor = iColor;
        AppConfig.getHelper().log("Set Text Color = " + iColor);
        AppConfig.getHelper().log("Set Text Alpha = " + textAlpha);
        refresh();
    }

    public void setBgColor(int iColor) {
        bgColor = iColor;
        refresh();
    }

    public void setSizeChange(int key) {
        Logger.log("key  = " + key);
        sizeChanged = true;
        refresh();
    }

    /**
     * Null is ignored; otherwise the text is cached, shown, resized and flagged so the next size
     * change keeps the center.
     */
    public void setNormalText(CharSequence pText) {

        if (pText != null) {
            normalText = pText.toString();
            setText(pText);
            updateWidth();
            setSizeChange(5);
        }
    }

    /**
     * Width is the widest measured line plus 2.2 times the horizontal padding; a widest line of
     * 300 with padding 72 gives 300 + 158.4 = 458.4, truncated to 458.
     */
    private void updateWidth() {
        try {
            if (!alreadyDrag) {
                float paintWidth = 0f;
                String text = normalText;
                // Multi-line text takes its widest line with no cap; single-line text is capped at
                // the screen width divided by scaleX.
                if (text.contains("\n")) {
                    String[] split = text.split("\n");
                    for (String aSplit : split) {
                        float v = getPaint().measureText(aSplit);
                        if (v > paintWidth) {
                            paintWidth = v;
                        }
                    }
                } else {
                    paintWidth = getPaint().measureText(getNormalText());
                    if (paintWidth > DensityUtil.getScreenWidth(getContext()) * (1 / getScaleX()))
                        paintWidth = DensityUtil.getScreenWidth(getContext()) * (1 / getScaleX());
                }

                // Requires FrameLayout params; a different type, null params or a null normalText
                // throws and is silently caught, leaving the size unchanged.
                FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) getLayoutParams();
                rl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                rl.width = (int) (paintWidth + (paddingHorizontal * 2.2f));
                setLayoutParams(rl);
                setSizeChange(4);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to the displayed text when nothing is cached, and caches that.
     */
    public String getNormalText() {
        if (TextUtils.isEmpty(normalText)) {
            normalText = getText().toString();
        }
        return normalText;
    }

    public void setMyLetterSpacing(float ms) {
        letterSpacing = ms;
        updateWidth();
    }

    /**
     * 大小写管理方法
     */
    public void setCaseIndex(int cai) {
        caseIndex = cai;
        updateWidth();
    }

    public void setIsSpan(boolean isSpan) {
        this.spanMode = isSpan;
    }

    public void setParentScale(float parentScale) {
        this.parentScale = parentScale;
    }

    public void setColorRes(String[] colorRes) {
        this.colorResources = colorRes;
    }

    public void setAlreadyDrag(boolean alreadyDrag) {
        this.alreadyDrag = alreadyDrag;
        // Single-line text always keeps width tracking on, whatever is passed.
        if (getLineCount() == 1) {
            this.alreadyDrag = false;
        }
    }

    public void setTextSikpColos(String[] skipColors) {
        this.textColors = skipColors;
    }

    public void setCallBack(Callback2 callBack) {
        this.callback = callBack;
    }

    public void setGradient(boolean isgrad) {
        gradientEnabled = isgrad;
    }

    public void setTextAlpha(int alpha) {
        Logger.log("textAlpha   = " + alpha);
        this.textAlpha = alpha;
        refresh();
    }

    public void setBgColor(boolean isUseBgColor) {
        this.useBgColor = isUseBgColor;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        refresh();
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        refresh();
    }

    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        updateShadowOffset(this.shadowAngle);
    }

    public void setmShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        refresh();
    }

    public void setSpcaingMult(float spcaingMult) {
        this.lineSpacing = spcaingMult;
    }

    /**
     * 对齐方式管理器 多行居右/左
     */
    public void setMyAlignment(int align) {

        switch (align) {
            case 1:
                gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                gravity = (Gravity.CENTER);
                break;
            case 3:
                gravity = (Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
        // Re-setting the width forces a new measure, where onMeasure applies gravity.
        setWidth(getWidth());
    }

    public int getPosition() {
        return position;
    }

    /**
     * Locking disables dragging and starts a new empty brush list each time it is turned on.
     */
    public void setBrush(boolean isBrush) {
        this.locked = isBrush;

        if (isBrush) {
            brushList = new ArrayList<>();
        }
    }

    public void setShadowColorAlpha(int alpha) {
        Logger.log("shadowColor  = " + alpha);
        this.shadowAlpha = alpha;
        // The alpha is capped at 250, so a request for 255 becomes 250.
        if (this.shadowAlpha > 250) {
            this.shadowAlpha = 250;
        }
        this.shadowColor = Color.argb(this.shadowAlpha, this.shadowRed, this.shadowGreen, this.shadowBlue);
        refresh();
    }

    public void setShadowColorRgb(int R, int G, int B) {
        this.shadowRed = R;
        this.shadowGreen = G;
        this.shadowBlue = B;

        this.shadowColor = Color.argb(this.shadowAlpha, this.shadowRed, this.shadowGreen, this.shadowBlue);
        updateShadowOffset(this.shadowAngle);
        refresh();
    }

    public void setmMode(int mode) {
        this.mode = mode;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustPosition();
    }

    /**
     * After a flagged resize the view is moved by the difference of the old and new centers; an
     * old center x of 500 and a new one of 530 give dx = -30.
     */
    private void adjustPosition() {
        try {
            if (sizeChanged) {
                sizeChanged = false;

                RectF currentRect = getRect();
                if (currentRect != null && lastRect != null) {
                    float dx = lastRect.centerX() - currentRect.centerX();
                    float dy = lastRect.centerY() - currentRect.centerY();
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                }
            }
            // The first placement waits until both container sizes are nonzero.
            if (AddTextView.containerWidth != 0 && AddTextView.containerHeight != 0) {
                if (needsPositioning) {
                    centerInScreen(AddTextView.containerWidth, AddTextView.containerHeight);
                }
            }

        } catch (Exception e) {
            AppConfig.getHelper().log("TEXT SIZE CHANGE " + e);
        }
    }

    /**
     * Runs once, and only once the view has a width; it moves the transformed center to the middle
     * of the screen with 320 dp removed from its height.
     */
    public void centerInScreen(int viewportWidth, int viewportHeight) {
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (needsPositioning) {
            if (getWidth() != 0) {
                RectF rect = getRect();
                needsPositioning = false;
                int width = DensityUtil.getScreenWidth(getContext());
                float height = DensityUtil.getScreenHeight(getContext());

                float dex, dey;

                // At height 2340 and density 3 this leaves 1380, so the target center y is 690.
                height -= (320 * AppConfig.density);

                //方法1中心与中心
                dex = width / 2 - rect.centerX();
                dey = height / 2f - rect.centerY();
                setTranslationX(getTranslationX() + dex);
                setTranslationY(getTranslationY() + dey);

                // If that reduced height is larger than the viewport, the view moves up by half
                // the excess: 1380 against 1200 moves it up by 90.
                if (height > viewportHeight) {
                    setTranslationY(getTranslationY() - (height - viewportHeight) / 2f);
                }

                if (width > viewportWidth) {
                    setTranslationX(getTranslationX() - (width - viewportWidth) / 2 );
                }

                lastRect = getRect();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //last line baseline plus font bottom gives the text height
        int distance = (int) (getLayout().getLineBaseline(getLineCount() - 1) + getPaint().getFontMetrics().bottom);
        // The height is the last line's baseline plus the font's bottom plus the vertical padding;
        // a baseline of 120, bottom of 15 and padding of 100 + 100 give 335.
        setMeasuredDimension(widthMeasureSpec, distance + getPaddingTop() + getPaddingBottom());

        // Single-line text is centered, and only multi-line text uses the chosen alignment.
        if (getLineCount() == 1) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(gravity);
        }

    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * The offsets are the polar coordinates of shadowDistance at the angle; 40 degrees at distance
     * 12 gives y = 12 * sin 40 ≈ 7.71 and x = 12 * cos 40 ≈ 9.19.
     */
    public void updateShadowOffset(float angle) {
        this.shadowAngle = angle;

        double degreesToRadiansFactor = Math.PI / 180.0d;

        double directionInRadians = angle * degreesToRadiansFactor;
        double offsetY = Math.sin(directionInRadians) * this.shadowDistance;
        double offsetX = Math.cos(directionInRadians) * this.shadowDistance;
        // The added and subtracted half sizes cancel, so the offset stays the sine or cosine term
        // apart from float rounding.
        this.shadowOffsetY = (float) (offsetY + getWidth() / 2) - getWidth() / 2;
        this.shadowOffsetX = (float) (offsetX + getHeight() / 2) - getHeight() / 2;
        refresh();

    }

    /**
     * The gradient runs between the view edges, inset by half the padding at the far end, and
     * mirrors beyond them; only the first two colors are used, and fewer than two throws.
     */
    public android.graphics.LinearGradient createGradient(String endColor[], int position) {
        android.graphics.LinearGradient mGradient = null;
        float width = getWidth() - (paddingHorizontal / 2);
        float height = getHeight() - (paddingVertical / 2);

        switch (position) {
            case 0://left
                // The first color starts at the right edge and the second is reached at the left
                // edge.
                mGradient = new android.graphics.LinearGradient(width, height, 0, height, Color.parseColor(endColor[0]), Color.parseColor(endColor[1]), Shader.TileMode.MIRROR);
                break;
            case 1: //bottom
                // The first color starts at the bottom and the second is reached at the top.
                mGradient = new android.graphics.LinearGradient(width / 2f, height, width / 2f, 0, Color.parseColor(endColor[0]), Color.parseColor(endColor[1]), Shader.TileMode.MIRROR);
                break;
            case 2: //right
                mGradient = new android.graphics.LinearGradient(0, height, width, height, Color.parseColor(endColor[0]), Color.parseColor(endColor[1]), Shader.TileMode.MIRROR);
                break;
            case 3://top
                mGradient = new android.graphics.LinearGradient(width / 2f, 0, width / 2f, height, Color.parseColor(endColor[0]), Color.parseColor(endColor[1]), Shader.TileMode.MIRROR);
                break;
        }
        return mGradient;
    }

    /**
     * Listener for drag and tap events and for each completed draw.
     */
    interface Callback2 {
        void onDoubleTap(StickerTextView textEntity);

        void onDragStart(StickerTextView textEntity);

        void onDragMove(StickerTextView textEntity);

        void onRedraw();
    }
}
