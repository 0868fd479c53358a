/*
 * Tracks one selected sticker and turns one-finger gestures into changes of that sticker's
 * transform matrix. On touch down, onTouchEvent picks a mode: scale when the touch is near the
 * bottom-right corner, move when it lands inside the sticker, and none otherwise. Move events then
 * apply that mode, and up or cancel resets it. draw outlines the sticker's four corners and marks
 * the two buttons, but only while isVisible is set and a sticker is selected.
 */
package midatix.github.com.base_libs.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.sticker.StickerEntry;

/**
 * The selection frame drawn around the selected sticker of a canvas, with a delete button at its
 * top-left corner and a scale/rotate button at its bottom-right corner. Dragging inside the
 * sticker moves it; dragging the corner button scales and turns it about its centre.
 */
public class TransPanel {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;

    /**
     * Used only for its display density and its Context.
     */
    private final View host;
    private StickerEntry selectedSticker;
    public boolean isVisible;
    public boolean overlayVisible;
    public boolean moveEnabled = true;
    public boolean touchOnBackground;
    /**
     * Set once a drag has moved, scaled or turned the sticker.
     */
    public boolean moved;

    /**
     * The kind of drag in progress. It is set on down and cleared on up, on cancel, or when the
     * selection is cleared.
     */
    private int mode = MODE_NONE;
    /**
     * The previous touch point; each move measures its change from here.
     */
    private float lastX;
    private float lastY;
    private final float buttonRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TransPanel(View host) {
        this.host = host;
        float density = host.getResources().getDisplayMetrics().density;
        // 12 dp, e.g. 24 px at density 2.
        buttonRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public Context getContext() {
        return host.getContext();
    }

    public StickerEntry getSelectedSticker() {
        return selectedSticker;
    }

    public void setSelectedSticker(StickerEntry sticker) {
        this.selectedSticker = sticker;
        // Clearing the selection drops any drag in progress, so later move events do nothing.
        if (sticker == null) {
            mode = MODE_NONE;
        }
    }

    public boolean isEditing() {
        return false;
    }

    public boolean isEditable() {
        return false;
    }

    private boolean shown() {
        return isVisible && selectedSticker != null;
    }

    private boolean nearCorner(int corner, int x, int y) {
        if (!shown()) {
            return false;
        }
        // getCorners gives eight floats as x, y pairs: corner 0 is at c[0], c[1] and corner 2 is
        // at c[4], c[5].
        float[] c = selectedSticker.getCorners();
        float dx = x - c[corner * 2];
        float dy = y - c[corner * 2 + 1];
        // The hit radius is buttonRadius times the square root of 2, larger than the drawn circle.
        // For example, 24 px gives a hit area of about 33.9 px.
        return dx * dx + dy * dy <= buttonRadius * buttonRadius * 2;
    }

    public boolean isOnDeleteButton(int x, int y) {
        return nearCorner(0, x, y);
    }

    public boolean isOnScaleButton(int x, int y) {
        return nearCorner(2, x, y);
    }

    public boolean isOnRotateButton(int x, int y) {
        return nearCorner(2, x, y);
    }

    public boolean isOnBackground(int x, int y) {
        return false;
    }

    public boolean isOnGridToggle(int x, int y) {
        return false;
    }

    public boolean isOnGridButton(int x, int y) {
        return false;
    }

    public boolean isOnLeftHandle(int x, int y) {
        return false;
    }

    public boolean isOnTopHandle(int x, int y) {
        return false;
    }

    public boolean isOnRightHandle(int x, int y) {
        return false;
    }

    public boolean isOnBottomHandle(int x, int y) {
        return false;
    }

    public boolean isOnBlankArea(int x, int y) {
        return false;
    }

    public boolean isOnEditButton(int x, int y) {
        return false;
    }

    public boolean isOnCopyButton(int x, int y) {
        return false;
    }

    public boolean isOnMirrorButton(int x, int y) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The scale button is checked first, so a touch on it scales the sticker even when
                // that point is also inside it.
                mode = MODE_NONE;
                if (isOnScaleButton((int) x, (int) y)) {
                    mode = MODE_SCALE;
                } else if (selectedSticker != null && selectedSticker.contains(x, y)) {
                    mode = MODE_MOVE;
                }
                lastX = x;
                lastY = y;
                // Returns whether the panel took the gesture; a touch outside both areas is left
                // to the caller.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (selectedSticker == null || mode == MODE_NONE) {
                    return false;
                }
                Matrix m = selectedSticker.getTransform();
                if (mode == MODE_MOVE) {
                    // A fixed sticker, or cleared moveEnabled, ignores the movement, but lastX and
                    // lastY still advance below, so turning moves back on in mid-drag causes no
                    // jump.
                    if (moveEnabled && !selectedSticker.getItem().isFixed()) {
                        m.postTranslate(x - lastX, y - lastY);
                        moved = true;
                    }
                } else {
                    float[] c = selectedSticker.getCorners();
                    // The centre is the midpoint of the diagonal from corner 0 to corner 2.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    // The scale is the ratio of the finger's distances from the centre, e.g. 100
                    // px to 150 px gives 1.5. The angle is the change in the finger's direction as
                    // seen from the centre.
                    double oldLen = Math.hypot(lastX - cx, lastY - cy);
                    double newLen = Math.hypot(x - cx, y - cy);
                    // A zero distance, with the finger exactly on the centre, would divide by zero
                    // and leave no direction, so that step is skipped.
                    if (oldLen > 0 && newLen > 0) {
                        float s = (float) (newLen / oldLen);
                        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                        // A uniform scale and a rotation about the same point commute, so the
                        // order of these two calls does not change the result.
                        m.postScale(s, s, cx, cy);
                        m.postRotate(angle, cx, cy);
                        selectedSticker.rotation += angle;
                        moved = true;
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                // moveEnabled is restored after each gesture, so a caller that disables moving
                // affects only the current gesture.
                moveEnabled = true;
                return handled;
        }
        return false;
    }

    public void draw(Canvas canvas) {
        if (!shown()) {
            return;
        }
        float[] c = selectedSticker.getCorners();
        // The outline joins the corners in index order and closes back to corner 0.
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        // The buttons are drawn at corner 0 and corner 2, the same corners that the hit tests use.
        canvas.drawCircle(c[0], c[1], buttonRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], buttonRadius, scalePaint);
    }
}
