/*
 * Supplies a fixed list of five cells. Each cell is a ShapeIcon that draws CutoutView.shapePath
 * for its shape number in white. The selection is one index kept by the adapter: a click moves it,
 * rebinds the old and new cells so that only the new one is highlighted, then reports the position
 * to the listener.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.diy_sticker.view.CutoutView;

/**
 * The shapes of the shape cut, one cell each, drawn from the same paths the cut uses. Position p
 * is shape p + 1; the picked cell is highlighted.
 */
public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ShapeHolder> {
    /**
     * The fixed number of cells, covering shapes 1 to 5.
     */
    public static final int SHAPE_COUNT = 5;

    private final Context context;
    private OnItemClickListener listener;
    /**
     * Position of the highlighted cell; it starts at 0, which is shape 1.
     */
    private int selected = 0;

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public CutoutShapeAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is a 56 dp square, e.g. 112 px at density 2.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ShapeIcon icon = new ShapeIcon(context);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ShapeHolder(icon);
    }

    @Override
    public void onBindViewHolder(final ShapeHolder holder, int position) {
        // Position p draws shape p + 1, so position 0 draws shape 1.
        holder.icon.shape = position + 1;
        holder.icon.setBackgroundColor(position == selected ? 0xff3d7bff : Color.TRANSPARENT);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, because the one given to bind can
                // be stale. NO_POSITION means the holder is no longer in the list, so the click is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selected;
                selected = pos;
                // Both cells are rebound so the old one loses its highlight; clicking the selected
                // cell just notifies the same cell twice.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                if (listener != null) {
                    listener.itemClick(v, pos);
                }
            }
        });
        // Assigning the shape field does not redraw the view on its own, so a reused cell is
        // invalidated to draw its new shape.
        holder.icon.invalidate();
    }

    @Override
    public int getItemCount() {
        return SHAPE_COUNT;
    }

    static class ShapeHolder extends RecyclerView.ViewHolder {
        final ShapeIcon icon;

        ShapeHolder(ShapeIcon icon) {
            super(icon);
            this.icon = icon;
        }
    }

    static class ShapeIcon extends View {
        /**
         * The shape number passed to CutoutView.shapePath; it stays 1 until the cell is bound.
         */
        int shape = 1;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShapeIcon(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // An inset of a fifth of the width on every side, e.g. 22.4 px in a 112 px cell; the
            // width is also used for the vertical inset, which matches on square cells.
            float pad = getWidth() / 5f;
            canvas.drawPath(CutoutView.shapePath(shape, new RectF(pad, pad, getWidth() - pad, getHeight() - pad)), paint);
        }
    }
}
