/*
 * Stacks images from content URIs into one vertical column, each scaled to a common canvas width,
 * and lets the user crop each row by dragging. setUriList first reads every image's bounds to size
 * the layout, then loads the bitmaps one at a time, each loader callback starting the next and
 * appending to parallel lists of bitmaps, heights, scroll offsets, touch positions and extras.
 * drawItems rebuilds the per-row rectangles on every draw, and onTouchEvent hit-tests those
 * rectangles. A button drag moves a row's bottom edge, and a content drag scrolls the image inside
 * its row. The static flags and MyScrollView.intercept are shared across instances and change both
 * drawing and touch handling.
 */
package com.example.module_longpic.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.UriUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapUtil;

import com.debug.log.Logger;
import com.example.module_longpic.R;
import com.example.module_longpic.callback.LoadCallback;
import com.example.module_longpic.view.MyScrollView;
import com.dalvanix.common.utils.BitmapItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LongPicView extends RelativeLayout {

    /**
     * When true, drawItems rescales each bitmap to the canvas width at draw time, divides offsets
     * by fixedWidth over canvas width, and draws no handles.
     */
    public static boolean useOriginalSize = false;

    /**
     * Static, so it is shared by every instance; release sets it to true.
     */
    public static boolean recycled = true;
    /**
     * Lower bound for the decode size passed to BitmapLoader; initSize raises it to 1500 while
     * AppConfig.isPaused is set.
     */
    private int maxSize = 1200;
    private ArrayList<Uri> uris;
    /**
     * Target width in pixels that every image is scaled to. When unset it becomes the screen width
     * minus 50dp, e.g. 1080 - 50 * 3 = 930 at density 3.
     */
    float canvasWidth = 0;
    /**
     * Height of each image once scaled to canvasWidth, indexed like uris; an entry stays 0 for a
     * null URI or a failed measurement.
     */
    float imageHeights[];
    /**
     * Flipped by toggleMode; insets the content rects in drawItems and changes the height sum in
     * updateHeight.
     */
    private boolean paddedMode = false;
    /**
     * Per-row rectangles from the last draw: handle boxes, image area, full row, divider button,
     * icon and divider line, all replaced on each drawItems call.
     */
    public RectF[] upHandleRects;
    public RectF[] downHandleRects;
    private RectF contentRects[];
    private RectF rowRects[];
    private RectF buttonRects[];
    private RectF iconRects[];
    private RectF dividerRects[];
    /**
     * Successfully loaded rows in load order; failed loads add no entry, so positions here can
     * differ from positions in uris.
     */
    private ArrayList<BitmapItem> bitmaps;
    /**
     * Sizes are given in dp and multiplied by the density to get pixels.
     */
    float padding = AppConfig.density * 15;
    float buttonHalfHeight = AppConfig.density * 8;
    float buttonHalfWidth = AppConfig.density * 31;
    float iconRadius = AppConfig.density * 5;
    float dividerHalfHeight = AppConfig.density * 1.5f;
    float gutter = AppConfig.density * 20;
    private LoadCallback loader;
    private float totalHeight;
    private int currentIndex = 0;
    /**
     * Current visible height of each row, in the same units as imageHeights; a row drag changes
     * it.
     */
    private List<Float> heights;
    /**
     * Only ever filled with 0 and kept aligned with the other per-row lists.
     */
    private List<Float> extras;
    /**
     * Top of the source window inside each row's bitmap, in bitmap pixels.
     */
    private List<Float> scrollOffsets;
    /**
     * Full height of each row divided by the draw scale, rebuilt on every draw and used as the
     * scroll limit while touching.
     */
    private List<Integer> scaledHeights;
    /**
     * Last Y seen for each row during a row drag, used to tell whether the finger moves up or
     * down.
     */
    private List<Float> touchYs;
    public TouchStateListener touchListener;
    StateChangeListener stateListener;
    /**
     * Remembers canvasWidth from the last draw while useOriginalSize was false, so it can scale
     * offsets after the flag is turned on.
     */
    private float fixedWidth;

    public LongPicView(Context context) {
        super(context);
    }

    /**
     * Neither of the first two constructors calls initSize, so maxSize stays 1200 and
     * measureImages sets canvasWidth later.
     */
    public LongPicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LongPicView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initSize();
    }

    /**
     * Sets canvasWidth only once; a value set earlier is kept.
     */
    private void initSize() {
        if (AppConfig.isPaused) {
            maxSize = 1500;
        }
        if (canvasWidth == 0) {
            canvasWidth = DensityUtil.getScreenWidth(getContext())
                    - 50 * AppConfig.density;
        }

    }

    /**
     * setLoad must be called before this, because the load chain calls the LoadCallback when it
     * ends. The view also needs layout params, because measureImages resizes through them.
     */
    public void setUriList(ArrayList<Uri> uris) {
        this.uris = uris;
        measureImages();
        setImgaes(0);
    }

    public void setLoad(LoadCallback loader) {
        this.loader = loader;
    }

    private void measureImages() {
        if (canvasWidth == 0) {
            // This path truncates the width to an int, unlike initSize.
            canvasWidth = (int) (DensityUtil.getScreenWidth(getContext())
                    - 50 * AppConfig.density);
        }

        totalHeight = 0;
        // The array is sized to uris, including null entries, so that imageHeights[c] lines up
        // with uris.get(c).
        imageHeights = new float[uris.size()];
        InputStream is;
        int c = 0;
        for (Uri uri : uris) {
            try {
                if (uri != null) {
                    is = getContext().getContentResolver().openInputStream(uri);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // With inJustDecodeBounds, decodeStream fills only outWidth and outHeight and
                    // allocates no pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, opts);

                    float w = 0;
                    float h = 0;
                    String path = UriUtils.getPath(uri, getContext()).toString();
                    // For an EXIF rotation of 90 or 270 degrees the stored width and height are
                    // swapped, so the scaled height follows the image as it is displayed.
                    if (getExifRotation(path) % 180 == 0) {
                        w = opts.outWidth;
                        h = opts.outHeight;
                    }
                    else {
                        h = opts.outWidth;
                        w = opts.outHeight;
                    }
                    // Example: a 3000x4000 image at canvasWidth 930 gives ratio 3000 / 930 ≈ 3.23
                    // and a scaled height of 4000 / 3.23 ≈ 1240.
                    float ratio = w / canvasWidth;
                    float calHeight = h / ratio;
                    totalHeight += calHeight;
                    is.close();
                    imageHeights[c] = calHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // c also advances for null URIs and failures, which keeps the indexes aligned.
            c++;
        }

        // The layout is resized only if at least one image was measured; the new height is the sum
        // plus one padding of 15dp.
        if (totalHeight != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = (int) canvasWidth;
            lp.height = (int) totalHeight + (int) padding;
            setLayoutParams(lp);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees. Any other orientation, or an IOException while
     * reading the file, gives 0.
     */
    public int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Loads uris[index] and then calls itself from the callback with index + 1, so bitmaps arrive
     * strictly in order. Reaching uris.size() ends the chain: it clears the background, posts a
     * redraw and calls loader.onLoaded().
     */
    private void setImgaes(final int index) {
        if (index == uris.size()) {
            setBackgroundColor(Color.TRANSPARENT);
            postInvalidate();
            loader.onLoaded();
            return;
        }

        // This local BitmapLoader hides the loader field; the LoadCallback field is the one called
        // at the end of the chain.
        BitmapLoader loader = new BitmapLoader();
        // The requested size is the larger of maxSize and the scaled height, e.g. max(1200, 1240)
        // = 1240.
        loader.load(getContext(), uris.get(index), (int) Math.max(maxSize, imageHeights[index]));
        loader.setCallback(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A null or recycled bitmap is skipped, but the chain still moves on to the next
                // index.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The lists are created on first use, so they stay null until the first bitmap
                    // arrives.
                    if (touchYs == null) {
                        touchYs = new ArrayList<>();
                    }
                    if (scrollOffsets == null) {
                        scrollOffsets = new ArrayList<>();
                    }
                    if (bitmaps == null) {
                        bitmaps = new ArrayList<>();
                    }
                    if (extras == null) {
                        extras = new ArrayList<>();
                    }
                    if (heights == null) {
                        heights = new ArrayList<>();
                    }

                    bitmap = scaleBitmap(bitmap, canvasWidth);
                    BitmapItem item = new BitmapItem(uris.get(index), bitmap, index);
                    // The row height comes from the measured, scaled bounds rather than from the
                    // bitmap's own height.
                    item.setHeight(imageHeights[index]);
                    bitmaps.add(item);
                    // One entry is added to each parallel list at the same time, so every list
                    // shares the same index for this row.
                    scrollOffsets.add(0f);
                    extras.add(0f);
                    heights.add(item.getHeight());
                    touchYs.add(0f);
                }
                setImgaes(index + 1);
            }
        });
        loader.start();

    }

    /**
     * Appends an image, grows the view's height by its scaled height and loads its bitmap asynchronously.
     */
    public void addImage(final Uri uri) {
        // Measures the new image's bounds directly from the decoded width and height, scales it to
        // canvasWidth and adds it to the layout height before the bitmap loads.
        if (uri != null) {
            try {
                InputStream is = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);

                float w = opts.outWidth;
                float h = opts.outHeight;
                float ratio = w / canvasWidth;
                final float calHeight = h / ratio;

                ViewGroup.LayoutParams lp = getLayoutParams();
                // Grows the layout by the scaled height plus another padding; the height already
                // set is kept.
                lp.height += (int) calHeight + (int) padding;
                setLayoutParams(lp);

                BitmapLoader loader = new BitmapLoader();
                // The decode size is the larger of maxSize and the scaled height, the same rule
                // setImgaes uses.
                loader.load(getContext(), uri, (int) Math.max(maxSize, calHeight));
                loader.setCallback(new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (touchYs == null) {
                                touchYs = new ArrayList<>();
                            }
                            if (scrollOffsets == null) {
                                scrollOffsets = new ArrayList<>();
                            }
                            if (bitmaps == null) {
                                bitmaps = new ArrayList<>();
                            }
                            if (extras == null) {
                                extras = new ArrayList<>();
                            }
                            if (heights == null) {
                                heights = new ArrayList<>();
                            }
                            bitmap = scaleBitmap(bitmap, canvasWidth);
                            // The new item's index is the bitmaps count when the load finishes, so
                            // it lands at the end of the list.
                            BitmapItem item = new BitmapItem(uri, bitmap, bitmaps.size());
                            item.setHeight(calHeight);
                            bitmaps.add(item);
                            scrollOffsets.add(0f);
                            extras.add(0f);
                            heights.add(item.getHeight());
                            touchYs.add(0f);
                            // postInvalidate can be called from any thread, so the redraw works
                            // whatever thread runs the callback.
                            postInvalidate();
                        }
                    }
                });
                loader.start();

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the layout height from the current bitmaps; bitmaps must be non-null. In padded
     * mode, with lp.width 930 and gutter 60 (density 3), the inset is 15.5, width = 899 and ratio
     * ≈ 1.034. Each height is divided by that ratio, and 15.5 * (n + 1) is added for the gaps.
     */
    public void updateHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        float ratio, width = 0;
        if (paddedMode) {
            width = lp.width - 2f * (lp.width / gutter);
            ratio = canvasWidth / width;
        }
        else {
            ratio = 1;
        }

        float height = 0;
        for (BitmapItem item : bitmaps) {
            height += item.getHeight() / ratio;
        }

        if (paddedMode) {
            height += (lp.width / gutter) * (bitmaps.size() + 1);
        }

        // In normal mode the ratio is 1, so the height is the sum of row heights plus padding.
        lp.height = (int) height + (int) padding;
        setLayoutParams(lp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItems(canvas);
    }

    /**
     * Rebuilds every per-row rectangle, then draws each row and, unless useOriginalSize is set,
     * the handles on top.
     */
    private void drawItems(Canvas canvas) {
        // With no loaded bitmaps nothing is drawn and the rectangles from the last draw are kept.
        if (bitmaps == null || bitmaps.size() <= 0) {
        }
        else {
            contentRects = new RectF[bitmaps.size()];
            rowRects = new RectF[bitmaps.size()];
            buttonRects = new RectF[bitmaps.size()];
            iconRects = new RectF[bitmaps.size()];
            dividerRects = new RectF[bitmaps.size()];
            upHandleRects = new RectF[bitmaps.size()];
            downHandleRects = new RectF[bitmaps.size()];
            scaledHeights = new ArrayList<>();

            currentIndex = 0;
            float sumHeight = 0;
            // Both branches use the same scale, canvasWidth over canvas width; e.g. 930 / 930 = 1,
            // so row heights map one-to-one to canvas pixels.
            if (paddedMode) {
                scale = canvasWidth / canvas.getWidth();
            }
            else {
                scale = canvasWidth / canvas.getWidth();
            }
            for (BitmapItem item : bitmaps) {
                // scaledHeights holds the full item height while calHeight below uses the current,
                // possibly cropped, height; their difference is the scroll room for that row.
                scaledHeights.add((int) ((float) item.getHeight() / scale));
                float titleRelatedScale;
                Rect r = null;

                if (!useOriginalSize) {
                    titleRelatedScale = 1;
                    fixedWidth = canvasWidth;
                }
                else {
                    titleRelatedScale = fixedWidth / canvas.getWidth();
                }

                // The row spans from sumHeight down by its current visible height.
                float calHeight = heights.get(currentIndex) / scale;
                RectF row = new RectF(0, sumHeight, canvas.getWidth(), sumHeight + calHeight);
                // Source window in the bitmap: calHeight tall, starting at the row's scroll
                // offset, so scrolling moves which part of the image is shown without moving the
                // row.
                r = new Rect(0, (int) (0 + scrollOffsets.get(currentIndex) / titleRelatedScale), canvas.getWidth(), (int) (calHeight + scrollOffsets.get(currentIndex) / titleRelatedScale));

                RectF bt, dv, ic, ut, dt;
                final float halfGutter = AppConfig.density * 5;
                final float quoterGutter = AppConfig.density * 2;
                RectF content;
                // Padded rows get a 5dp inset on the sides; the first row also gets 5dp on top and
                // the last row 5dp at the bottom, while edges between rows use 2dp.
                if (paddedMode) {
                    if (currentIndex == 0) {
                        content = new RectF(halfGutter, sumHeight + halfGutter, canvas.getWidth() - (halfGutter), sumHeight + calHeight - (quoterGutter));
                    }
                    else if (currentIndex == bitmaps.size() - 1) {
                        content = new RectF(halfGutter, sumHeight + quoterGutter, canvas.getWidth() - (halfGutter), sumHeight + calHeight - (halfGutter));
                    }
                    else {
                        content = new RectF(halfGutter, sumHeight + quoterGutter, canvas.getWidth() - (halfGutter), sumHeight + calHeight - (quoterGutter));
                    }
                }
                else {
                    content = new RectF(0, sumHeight, canvas.getWidth(), sumHeight + calHeight);
                }

                // The button, icon and divider are centered on the row's bottom edge: the button
                // is 62dp by 16dp, the icon 10dp square and the divider 3dp tall. The up and down
                // handle boxes sit 20 to 41dp above and below that edge.
                bt = new RectF(canvas.getWidth() / 2 - buttonHalfWidth, sumHeight + calHeight - buttonHalfHeight, canvas.getWidth() / 2 + buttonHalfWidth, sumHeight + calHeight + buttonHalfHeight);
                ic = new RectF(canvas.getWidth() / 2 - iconRadius, sumHeight + calHeight - iconRadius, canvas.getWidth() / 2 + iconRadius, sumHeight + calHeight + iconRadius);
                dv = new RectF(0, sumHeight + calHeight - dividerHalfHeight, canvas.getWidth(), sumHeight + calHeight + dividerHalfHeight);
                ut = new RectF(canvas.getWidth() / 2 - (10 * AppConfig.density), sumHeight + calHeight - (41 * AppConfig.density), canvas.getWidth() / 2 + (10 * AppConfig.density), sumHeight + calHeight - (20 * AppConfig.density));
                dt = new RectF(canvas.getWidth() / 2 - (10 * AppConfig.density), sumHeight + calHeight + (20 * AppConfig.density), canvas.getWidth() / 2 + (10 * AppConfig.density), sumHeight + calHeight + (41 * AppConfig.density));

                contentRects[currentIndex] = content;
                rowRects[currentIndex] = row;
                buttonRects[currentIndex] = bt;
                iconRects[currentIndex] = ic;
                dividerRects[currentIndex] = dv;
                upHandleRects[currentIndex] = ut;
                downHandleRects[currentIndex] = dt;

                // Each row is filled white before its bitmap is drawn, so inset or transparent
                // parts show white.
                if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(row, paint);
                    canvas.drawBitmap(!useOriginalSize ? item.getBitmap() :
                            scaleBitmap(item.getBitmap(), canvas.getWidth()), r, content, paint);
                }

                // Rows are laid out top to bottom using the current heights, so shrinking one row
                // moves every later row up.
                sumHeight += calHeight;
                currentIndex++;
            }

            // In edit state an extra divider and button are drawn at the very top; the button is
            // centered on y = 0, so its top half lies above the canvas.
            if (!useOriginalSize && !MyScrollView.intercept) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#E5395A"));

                RectF dv = new RectF(0, 0 + 0, canvas.getWidth(), 0 + dividerHalfHeight * 2);
                canvas.drawRect(dv, paint);

                RectF bt = new RectF(canvas.getWidth() / 2 - buttonHalfWidth, 0 - buttonHalfHeight, canvas.getWidth() / 2 + buttonHalfWidth, 0 + buttonHalfHeight);
                canvas.drawRoundRect(bt, padding, padding, paint);

                // Turns on anti-aliasing and bitmap filtering for the icon drawn next.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF ic = new RectF(canvas.getWidth() / 2 - iconRadius, 0 + 2 * AppConfig.density, canvas.getWidth() / 2 + iconRadius, 0 + 7 * AppConfig.density);
                canvas.drawBitmap(BitmapUtil.decodeResource(getResources(), R.drawable.btn_longpic_down), null, ic, null);
            }

            if (!useOriginalSize) {
                if (buttonRects == null) {
                }
                else {
                    for (int i = 0; i < buttonRects.length; i++) {
                        // MyScrollView.intercept picks the style: when it is false, the handles
                        // are red with the up-down icon and the listener gets true; when it is
                        // true, they are white and grey with a lock icon and the listener gets
                        // false.
                        if (!MyScrollView.intercept) {
                            try {
                                Paint paint = new Paint();
                                paint.setColor(Color.parseColor("#E5395A"));
                                canvas.drawRect(dividerRects[i], paint);

                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(Color.parseColor("#E5395A"));
                                paint.setAntiAlias(true);
                                canvas.drawRoundRect(buttonRects[i], padding, padding, paint);

                                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                canvas.drawBitmap(BitmapUtil.decodeResource(getResources(), R.drawable.btn_longpic_updown), null, iconRects[i], null);

                                stateListener.onStateChanged(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                stateListener.onStateChanged(false);
                            }
                        }
                        else {
                            try {
                                Paint paint = new Paint();
                                paint.setColor(Color.parseColor("#FFFFFF"));
                                canvas.drawRect(dividerRects[i], paint);

                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(Color.parseColor("#9E9E9E"));
                                paint.setAntiAlias(true);
                                canvas.drawRoundRect(buttonRects[i], padding, padding, paint);

                                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                canvas.drawBitmap(BitmapUtil.decodeResource(getResources(), R.drawable.btn_longpic_lock), null, iconRects[i], null);

                                stateListener.onStateChanged(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        Logger.log("");
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * Touch state: which row is being resized or scrolled, the last anchor Y, and which of the two
     * drags is active.
     */
    private int selectedHandleIndex = 0;
    float touchStartY = 0;
    float touchY = 0;
    private boolean draggingRow = false;
    private boolean draggingHandle = false;

    /**
     * Depends on drawItems having run, because it hit-tests buttonRects and contentRects, and on a
     * TouchStateListener being set. It reports 0 on down, 2 while resizing a row and 1 on up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            touchListener.onTouchState(0);
            // Buttons are tested before content, so a touch where a button overlaps an image
            // starts a row resize, not a scroll.
            for (int i = 0; i < buttonRects.length; i++) {
                if (buttonRects[i].contains(event.getX(), event.getY())) {
                    draggingRow = true;
                    draggingHandle = false;
                    touchStartY = event.getY();
                    selectedIndex = i;
                    Logger.log("" + i + "" + event.getY());
                    // Clears the shared intercept flag so the redraw uses the editable style.
                    MyScrollView.intercept = false;
                    invalidate();
                    return true;
                }
            }

            for (int i = 0; i < contentRects.length; i++) {
                if (contentRects[i].contains(event.getX(), event.getY())) {
                    draggingHandle = true;
                    draggingRow = false;
                    selectedHandleIndex = i;
                    touchStartY = event.getY();
                    Logger.log("" + i + "" + event.getY());
                    return true;
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (draggingRow) {
                // Dragging past the row's full scaled bottom resets its offset to 0 and leaves the
                // height unchanged.
                if (event.getY() > sumHeightBefore(selectedIndex)
                        + scaledHeights.get(selectedIndex)) {
                    scrollOffsets.set(selectedIndex, 0f);
                    invalidate();
                    return false;
                }
                else if (event.getY() < sumHeightBefore(selectedIndex)
                        + 150) {
                    return false;
                }
                else {

                    float thisY = event.getY();
                    // Moving down extends the row to the finger and lowers the offset by the
                    // distance moved, e.g. offset 40 with a 20px move gives 20, as long as the
                    // truncated result stays above -1.
                    if (event.getY() > touchYs.get(selectedIndex)) {
                        Logger.log("");
                        heights.set(selectedIndex, event.getY() - sumHeightBefore(selectedIndex));

                        if ((int) (scrollOffsets.get(selectedIndex) - (thisY - touchYs.get(selectedIndex))) > -1) {
                            scrollOffsets.set(selectedIndex, scrollOffsets.get(selectedIndex) - (thisY - touchYs.get(selectedIndex)));
                        }
                    }
                    else {
                        Logger.log("" + (touchYs.get(selectedIndex) - thisY));
                        scrollOffsets.set(selectedIndex, scrollOffsets.get(selectedIndex) + (heights.get(selectedIndex) - (event.getY() - sumHeightBefore(selectedIndex))));
                        heights.set(selectedIndex, event.getY() - sumHeightBefore(selectedIndex));
                    }

                    touchYs.set(selectedIndex, thisY);

                    touchListener.onTouchState(2);

                    invalidate();
                }
            }
            else if (draggingHandle) {
                touchY = event.getY();

                // If the offset is already out of range, the move is rejected.
                if (scaledHeights.get(selectedHandleIndex) - heights.get(selectedHandleIndex) < scrollOffsets.get(selectedHandleIndex) || scrollOffsets.get(selectedHandleIndex) <= -1) {
                    return false;
                }
                // The delta is truncated to an int, and touchStartY moves only when a delta is
                // applied, so moves smaller than a pixel add up until one whole pixel applies.
                // Dragging up increases the offset and shows a lower part of the image.
                if ((scrollOffsets.get(selectedHandleIndex) + (int) (touchStartY - touchY)) >= -1
                        && (scrollOffsets.get(selectedHandleIndex) + (int) (touchStartY - touchY))
                        < scaledHeights.get(selectedHandleIndex) - heights.get(selectedHandleIndex)) {
                    scrollOffsets.set(selectedHandleIndex, scrollOffsets.get(selectedHandleIndex) + (int) (touchStartY - touchY));
                    touchStartY = touchY;
                }

                invalidate();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            draggingRow = false;
            draggingHandle = false;
            touchListener.onTouchState(1);
        }

        // Events not consumed above go to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Only triggers a redraw; the layout height is changed only by updateHeight.
     */
    public void toggleMode() {
        paddedMode = !paddedMode;
        postInvalidate();
    }

    /**
     * Returns the live list, which is null before the first load finishes and after release.
     */
    public ArrayList<BitmapItem> getBitmaps() {
        return bitmaps;
    }

    /**
     * Recycles every bitmap and drops the per-row state. An exception stops the recycling loop,
     * but the fields below are still cleared, so drawItems then draws nothing.
     */
    public void release() {
        try {
            for (BitmapItem item : bitmaps) {
                item.getBitmap().recycle();
                item.setBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recycled = true;
        contentRects = null;
        buttonRects = null;
        dividerRects = null;
        scaledHeights = null;
        heights = null;
        scrollOffsets = null;
        bitmaps = null;
    }

    /**
     * Row whose bottom edge is being dragged, chosen by the button hit on touch down.
     */
    private int selectedIndex = 0;

    /**
     * Returns the center Y of the last divider button, which is the bottom edge of the last row,
     * or 0 if no button rects exist yet.
     */
    public int getFloatWidth() {
        try {
            return (int) buttonRects[buttonRects.length - 1].centerY();
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Top of a row, as the sum of the current heights of the rows above it, in the units of
     * heights; these match canvas Y when the draw scale is 1.
     */
    private float sumHeightBefore(int index) {
        float sum = 0;
        for (int i = 0; i < index; i++) {
            sum += heights.get(i);
        }
        return sum;
    }

    /**
     * Removes one row's entry from the five per-row lists, shifting later rows up by one.
     * scaledHeights exists only after a draw.
     */
    public void removeAt(int index) {
        heights.remove(index);
        scaledHeights.remove(index);
        scrollOffsets.remove(index);
        touchYs.remove(index);
        extras.remove(index);
    }

    /**
     * Swaps two rows across the same five lists so their heights, offsets and touch state move
     * with them.
     */
    public void swap(int sourceIndex, int targetIndex) {
        Collections.swap(heights, sourceIndex, targetIndex);
        Collections.swap(scaledHeights, sourceIndex, targetIndex);
        Collections.swap(scrollOffsets, sourceIndex, targetIndex);
        Collections.swap(touchYs, sourceIndex, targetIndex);
        Collections.swap(extras, sourceIndex, targetIndex);
    }

    /**
     * Returns the divider button rects from the last draw, or null after release.
     */
    public RectF[] getMkir() {
        return buttonRects;
    }

    public float getCanvasW() {
        return canvasWidth;
    }

    /**
     * Returns canvasWidth, the same value as getCanvasW.
     */
    public float getTotalW() {
        return canvasWidth;
    }

    private float scale;

    /**
     * Receives touch phases: 0 on down, 2 on each row-resize move, 1 on up.
     */
    public interface TouchStateListener {
        void onTouchState(int state);
    }

    /**
     * Receives true after a handle is drawn in edit style, and false when it is drawn locked or
     * when drawing it fails.
     */
    public interface StateChangeListener {
        void onStateChanged(boolean editorState);
    }

    /**
     * Scales uniformly by newWidth / width so the aspect ratio is kept, e.g. 1500x2000 to 930 uses
     * 0.62 and gives 930x1240.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth) {
        float originWidth = origin.getWidth();
        float originHeight = origin.getHeight();

        float scaleWidth = ((float) newWidth) / originWidth;

        Matrix matrix = new Matrix();

        // resize the bit map
        matrix.postScale(scaleWidth, scaleWidth);

        int[] pix = new int[origin.getWidth() * origin.getHeight()];
        origin.getPixels(pix, 0, origin.getWidth(), 0, 0, origin.getWidth(), origin.getHeight());

        for (int i = 0; i < pix.length; i++) {
            pix[i] = pix[i] & 0x00ffffff | 0x7f000000;
        }

        // Passing the matrix with filtering on makes createBitmap return a new, smoothly scaled
        // bitmap.
        Bitmap resizedBitmap = Bitmap.createBitmap(origin, 0, 0, (int) originWidth, (int) originHeight, matrix, true);
        return resizedBitmap;
    }

    /**
     * Must be set before the first touch, because onTouchEvent calls it on every down and up.
     */
    public void setOnTouchEventListener(TouchStateListener listener) {
        this.touchListener = listener;
    }
}
