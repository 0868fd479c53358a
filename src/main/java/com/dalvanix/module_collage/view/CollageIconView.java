package com.dalvanix.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout panel: a horizontal list of the templates for the photo count, drawn with the
 * user's photos; a tap on one is reported to the editor.
 */
public class CollageIconView extends RecyclerView {

    private final CollageIconAdapter adapter;
    private int count;

    public CollageIconView(Context context) {
        this(context, null);
    }

    public CollageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        int size = Math.round(60 * context.getResources().getDisplayMetrics().density);
        adapter = new CollageIconAdapter(context, size);
        setAdapter(adapter);
    }

    public void setPuzzles(List<PuzzleLayout> puzzles, int count) {
        this.count = count;
        adapter.puzzles = new ArrayList<>(puzzles);
        adapter.notifyDataSetChanged();
    }

    /** New thumbnails and templates (the photo count changed). */
    public void setData(List<Bitmap> thumbs, int count, List<PuzzleLayout> puzzles) {
        adapter.thumbs = new ArrayList<>(thumbs);
        setPuzzles(puzzles, count);
    }

    public void setData(int count, List<Bitmap> thumbs, int selected, CollageIconAdapter.OnSelectPositionListener listener,
                        List<PuzzleLayout> puzzles) {
        adapter.listener = listener;
        adapter.selected = selected;
        setData(thumbs, count, puzzles);
        setIconIndex(selected);
    }

    /** Marks the template in use. */
    public void setSelected(int position) {
        adapter.selected = position;
        adapter.notifyDataSetChanged();
    }

    /** Scrolls the list to a template. */
    public void setIconIndex(int position) {
        if (position >= 0 && position < adapter.getItemCount()) scrollToPosition(position);
    }

    public void clearSelection() {
        setSelected(-1);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getCount() {
        return count;
    }

    public int getSelectedIndex() {
        return adapter.selected;
    }
}
