/*
 * Puts each PuzzleLayout into an IconView that is created in code as a square of iconSize, with a
 * margin of one eighth of that size on every side. CollageIconView writes the package-visible
 * lists, the selected index and the listener directly, then calls notifyDataSetChanged. To draw an
 * icon, each cell's unit rectangle is scaled to the view and inset by a small gap, clipped to the
 * cell's polygon or rectangle, and filled with a centre-cropped thumbnail, or with grey when there
 * is none. A frame is drawn last, and it is thicker and pink for the selected template.
 */
package com.dalvanix.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * The template icons: each template drawn small, its cells filled with the user's own photos.
 */
public class CollageIconAdapter extends RecyclerView.Adapter<CollageIconAdapter.Holder> {

    public interface OnSelectPositionListener {
        void onClickPosition(View view, int position);
    }

    private final Context context;
    private final int iconSize;
    /**
     * The two lists are independent: thumbs may hold fewer bitmaps than a template has cells, or
     * none at all, and onDraw cycles through whatever it holds.
     */
    List<PuzzleLayout> puzzles = new ArrayList<>();
    List<Bitmap> thumbs = new ArrayList<>();
    /**
     * -1 highlights no icon, since no adapter position equals it.
     */
    int selected = -1;
    OnSelectPositionListener listener;

    public CollageIconAdapter(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconView view = new IconView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(iconSize, iconSize);
        // For example, iconSize 160 gives a gap of 20 on every side, so each item takes 200 pixels
        // along the list.
        int gap = iconSize / 8;
        params.setMargins(gap, gap, gap, gap);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Holders are recycled, so every field is set again here; otherwise a reused icon would
        // keep the previous template or its highlight.
        holder.icon.puzzle = puzzles.get(position);
        holder.icon.selectedIcon = position == selected;
        holder.icon.setTag(position);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bound position,
                // because items can shift after binding; NO_POSITION means the item is being
                // removed, and the tap is then ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) listener.onClickPosition(v, pos);
            }
        });
        // Setting the fields does not redraw the view, so the icon is invalidated by hand.
        holder.icon.invalidate();
    }

    @Override
    public int getItemCount() {
        return puzzles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final IconView icon;

        Holder(IconView icon) {
            super(icon);
            this.icon = icon;
        }
    }

    /** One icon: the template's cells, each showing the photo of its place, centre-cropped. */
    class IconView extends View {
        PuzzleLayout puzzle;
        boolean selectedIcon;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconView(Context context) {
            super(context);
            frame.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            if (puzzle == null) return;
            // The inset is w / 40, but never less than 1 pixel; on a 160-pixel icon it is 4 pixels
            // per side, which leaves 8 pixels of white between neighbouring rectangular cells.
            float w = getWidth(), h = getHeight(), gap = Math.max(1, w / 40f);
            List<CollageLayoutView> cells = puzzle.getImageLayouts();
            for (int i = 0; i < cells.size(); i++) {
                RectF u = cells.get(i).getUnitRect();
                // Unit coordinates run from 0 to 1 across the icon; for example a left of 0.5 on a
                // 160-pixel icon lands at 80 + 4 = 84.
                RectF r = new RectF(u.left * w + gap, u.top * h + gap, u.right * w - gap, u.bottom * h - gap);
                Path path = new Path();
                float[] poly = cells.get(i).getUnitPolygon();
                // Polygon cells are traced from their raw points with no inset, while the photo is
                // still centred and sized on the inset rectangle r.
                if (poly != null) {
                    for (int k = 0; k < poly.length; k += 2) {
                        if (k == 0) path.moveTo(poly[k] * w, poly[k + 1] * h);
                        else path.lineTo(poly[k] * w, poly[k + 1] * h);
                    }
                    path.close();
                } else {
                    path.addRect(r, Path.Direction.CW);
                }
                canvas.save();
                canvas.clipPath(path);
                // Cell i uses thumbnail i mod the count; with 2 thumbnails and 3 cells, cell 2
                // shows thumbnail 0 again.
                Bitmap thumb = thumbs.isEmpty() ? null : thumbs.get(i % thumbs.size());
                if (thumb != null && !thumb.isRecycled()) {
                    // Taking the larger ratio makes the photo cover the cell. For an r of 72 x 152
                    // and a 400 x 300 thumbnail, s = max(0.18, 0.507) = 0.507, so the photo is
                    // drawn at about 203 x 152, centred, and the clip cuts off its sides.
                    float s = Math.max(r.width() / thumb.getWidth(), r.height() / thumb.getHeight());
                    Matrix m = new Matrix();
                    m.setScale(s, s);
                    m.postTranslate(r.centerX() - thumb.getWidth() * s / 2, r.centerY() - thumb.getHeight() * s / 2);
                    canvas.drawBitmap(thumb, m, paint);
                } else {
                    // Because the clip is still active, the grey fills only the cell's shape.
                    canvas.drawColor(0xffcccccc);
                }
                canvas.restore();
            }
            // The frame is drawn after the cells so it lies on top of them. Its stroke is centred
            // on the view's edge, so half of it falls outside and is cut off; when selected, a
            // 160-pixel icon gets a width of 8.
            frame.setColor(selectedIcon ? 0xffff4081 : 0xffbbbbbb);
            frame.setStrokeWidth(selectedIcon ? Math.max(2, w / 20f) : 1);
            canvas.drawRect(0, 0, w, h, frame);
        }
    }
}
