/*
 * Fills the frame with a horizontal, left-to-right RecyclerView whose items come from a
 * CutoutShapeAdapter, and passes any item-click listener straight on to that adapter, so a caller
 * reacts to a chosen shape without touching the list itself.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;

/**
 * The shape cut's list: a row of the shapes to cut with.
 */
public class CutoutShapeLayout extends FrameLayout {
    /**
     * Made once in the constructor and never replaced, so a listener may be set at any time after
     * construction.
     */
    private final CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CutoutShapeAdapter(context);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(CutoutShapeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
