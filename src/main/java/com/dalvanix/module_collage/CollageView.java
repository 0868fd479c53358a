package com.dalvanix.module_collage;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;

import java.util.List;

/**
 * The collage grid: lays the cells of a PuzzleLayout out over its whole size, with an outer
 * margin, a padding between cells and round corners, and lets the user work on the cells. A tap
 * selects a cell (a tap on the selected one keeps it); one finger moves the selected cell's
 * photo, two zoom it. In "change image" mode the next cell tapped swaps photos with the selected
 * one.
 */
public class CollageView extends ViewGroup {

    public interface OnSelectEditListener {
        /** A cell was tapped; true when one is selected now. */
        void onSelectEdit(boolean isHightQuality);
    }

    public interface OnCollageListener {
        void unknownError();

        void toMailFeedback();

        void hidesinglemenu();
    }

    public enum MoveDirection {
        TOP, LEFT, RIGHT, BOTTOM
    }

    /** Steps of the arrow buttons: a move of this share of the cell, a zoom by this factor. */
    public static final float MOVE_STEP = 0.05f;
    public static final float ZOOM_STEP = 1.1f;

    /** Set by the editor once the first tap has put it into edit mode. */
    public boolean editing;

    private PuzzleLayout puzzle;
    private CollageLayoutView selected;
    private boolean changeImage;
    /** Margin and padding as the border panel gives them (0..99), round as a share of a cell's short side. */
    private float margin;
    private float padding;
    private float round;

    private OnSelectEditListener selectEditListener;
    private OnCollageListener collageListener;

    private final int touchSlop;
    private CollageLayoutView downCell;
    private float lastX, lastY, downX, downY;
    private float lastSpan;
    private boolean dragging;

    public CollageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setPuzzle(PuzzleLayout puzzle) {
        removeAllViews();
        selected = null;
        changeImage = false;
        this.puzzle = puzzle;
        if (puzzle != null) {
            for (CollageLayoutView cell : puzzle.getImageLayouts()) {
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                cell.setSelectedCell(false);
                addView(cell);
            }
        }
        layoutCells();
        requestLayout();
        invalidate();
    }

    public PuzzleLayout getLayoutPuzzle() {
        return puzzle;
    }

    public List<CollageLayoutView> getCells() {
        return puzzle == null ? java.util.Collections.<CollageLayoutView>emptyList() : puzzle.getImageLayouts();
    }

    // ---- border ----

    public void setMargin(float margin) {
        this.margin = Math.max(0, margin);
        layoutCells();
    }

    public float getMargin() {
        return margin;
    }

    public void setPadding(float padding) {
        this.padding = Math.max(0, padding);
        layoutCells();
    }

    public float getPaddingValue() {
        return padding;
    }

    public void setRound(float round) {
        this.round = Math.max(0, Math.min(0.5f, round));
        layoutCells();
    }

    public float getRound() {
        return round;
    }

    /** Outer margin in pixels: progress 99 leaves a fifth of the short side on each edge. */
    public float marginPixels() {
        return margin * Math.min(getWidth(), getHeight()) / 500f;
    }

    /** Gap between two cells in pixels: progress 99 makes it a tenth of the short side. */
    public float paddingPixels() {
        return padding * Math.min(getWidth(), getHeight()) / 1000f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollageLayoutView) {
                RectF r = ((CollageLayoutView) child).cellRect;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.width())), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.height())), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollageLayoutView) {
                RectF rect = ((CollageLayoutView) child).cellRect;
                child.layout(Math.round(rect.left), Math.round(rect.top), Math.round(rect.left) + Math.round(rect.width()),
                        Math.round(rect.top) + Math.round(rect.height()));
            }
        }
    }

    /**
     * Places each cell: the template's unit square goes onto the view less the margin, and each
     * cell gives up half the padding on every side, so two cells are a padding apart and the
     * outer cells margin plus half a padding from the edge.
     */
    public void layoutCells() {
        if (puzzle == null || getWidth() == 0 || getHeight() == 0) return;
        float m = marginPixels(), half = paddingPixels() / 2f;
        float x = m, y = m, w = getWidth() - 2 * m, h = getHeight() - 2 * m;
        for (CollageLayoutView cell : puzzle.getImageLayouts()) {
            RectF u = cell.getUnitRect();
            RectF rect = new RectF(x + u.left * w + half, y + u.top * h + half, x + u.right * w - half, y + u.bottom * h - half);
            if (rect.width() < 1) rect.right = rect.left + 1;
            if (rect.height() < 1) rect.bottom = rect.top + 1;
            Path outline = new Path();
            float[] poly = cell.getUnitPolygon();
            if (poly != null) {
                // the polygon in cell pixels, drawn in by half the padding towards its middle
                RectF full = new RectF(x + u.left * w, y + u.top * h, x + u.right * w, y + u.bottom * h);
                float sx = full.width() <= 0 ? 1 : Math.max(0, full.width() - 2 * half) / full.width();
                float sy = full.height() <= 0 ? 1 : Math.max(0, full.height() - 2 * half) / full.height();
                for (int k = 0; k < poly.length; k += 2) {
                    float px = x + poly[k] * w, py = y + poly[k + 1] * h;
                    px = full.centerX() + (px - full.centerX()) * sx - rect.left;
                    py = full.centerY() + (py - full.centerY()) * sy - rect.top;
                    if (k == 0) outline.moveTo(px, py);
                    else outline.lineTo(px, py);
                }
                outline.close();
            } else {
                float radius = round * Math.min(rect.width(), rect.height());
                outline.addRoundRect(new RectF(0, 0, rect.width(), rect.height()), radius, radius, Path.Direction.CW);
            }
            cell.setShape(new RectF(u.left * getWidth(), u.top * getHeight(), u.right * getWidth(), u.bottom * getHeight()), rect, outline);
        }
        puzzle.layoutBars(x, y, w, h, 36);
        requestLayout();
        invalidate();
    }

    // ---- selection ----

    public CollageLayoutView getSelectedImageLayout() {
        return selected;
    }

    public void select(CollageLayoutView cell) {
        if (selected != null) selected.setSelectedCell(false);
        selected = cell;
        if (cell != null) cell.setSelectedCell(true);
    }

    public void clearSelection() {
        select(null);
        changeImage = false;
    }

    /** In change-image mode the next cell tapped swaps photos with the selected one. */
    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }

    public boolean isChangeImage() {
        return changeImage;
    }

    /** Swaps the photos (with their mirror, flip and turn) of two cells. */
    public void swap(CollageLayoutView a, CollageLayoutView b) {
        if (a == null || b == null || a == b) return;
        CollageLayoutView keep = new CollageLayoutView(getContext(), -1, new RectF(), null);
        keep.takeImageFrom(a);
        a.takeImageFrom(b);
        b.takeImageFrom(keep);
    }

    /** What a tap on a cell does: swap in change-image mode, else select it. */
    public void tap(CollageLayoutView cell) {
        if (cell == null) return;
        if (changeImage && selected != null && cell != selected) {
            swap(selected, cell);
            changeImage = false;
        }
        select(cell);
        if (selectEditListener != null) {
            selectEditListener.onSelectEdit(selected != null);
        }
    }

    /** Moves the selected cell's photo a step. */
    public void move(MoveDirection direction) {
        if (selected == null) return;
        float dx = selected.cellRect.width() * MOVE_STEP, dy = selected.cellRect.height() * MOVE_STEP;
        switch (direction) {
            case TOP:
                selected.move(0, -dy);
                break;
            case BOTTOM:
                selected.move(0, dy);
                break;
            case LEFT:
                selected.move(-dx, 0);
                break;
            case RIGHT:
                selected.move(dx, 0);
                break;
        }
    }

    public void setOnSelectEditListener(OnSelectEditListener listener) {
        selectEditListener = listener;
    }

    public void setOnCollageListener(OnCollageListener listener) {
        collageListener = listener;
    }

    public OnCollageListener getOnCollageListener() {
        return collageListener;
    }

    /** The cell under a point of this view; later (inset) cells lie over earlier ones. */
    public CollageLayoutView cellAt(float x, float y) {
        List<CollageLayoutView> cells = getCells();
        for (int i = cells.size() - 1; i >= 0; i--) {
            CollageLayoutView cell = cells.get(i);
            if (!cell.cellRect.contains(x, y)) continue;
            RectF bounds = new RectF();
            Path shape = new Path(cell.getShape());
            shape.computeBounds(bounds, true);
            android.graphics.Region clip = new android.graphics.Region(Math.round(bounds.left), Math.round(bounds.top),
                    Math.round(bounds.right), Math.round(bounds.bottom));
            android.graphics.Region region = new android.graphics.Region();
            region.setPath(shape, clip);
            if (region.isEmpty() || region.contains(Math.round(x - cell.cellRect.left), Math.round(y - cell.cellRect.top))) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downCell = cellAt(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && selected != null && downCell == selected) {
                    if (event.getPointerCount() >= 2) {
                        float s = span(event);
                        if (lastSpan > 0 && s > 0) selected.zoom(s / lastSpan);
                        lastSpan = s;
                    } else {
                        selected.move(event.getX() - lastX, event.getY() - lastY);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(downCell);
                }
                downCell = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downCell = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

}
