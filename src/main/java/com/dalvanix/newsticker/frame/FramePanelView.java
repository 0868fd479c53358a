/*
 * Shows one panel of frame choices as a four-column grid and passes selections on to a
 * FrameStateListener. A tap first calls onReset, then reports this panel's index and the tapped
 * position through onProgress, and only then marks that position as selected in the adapter.
 * Visibility changes reported by the adapter are passed on as onToggle. The listener must be set
 * with setFrameItemListener before the user taps, because the callbacks use it without a null
 * check.
 */
package com.dalvanix.newsticker.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewFrameItemBean;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.frame.callback.FrameItemListener;
import com.dalvanix.newsticker.frame.callback.FrameStateListener;

public class FramePanelView extends RelativeLayout {
    private RecyclerView recyclerView;
    private FrameListAdapter adapter;
    private Context context;
    public FrameStateListener listener;
    /**
     * Tells the adapter which panel it serves and is sent with every onProgress call, so several
     * panels can share one listener.
     */
    private int panelIndex;

    public void setFrameItemListener(FrameStateListener frameListener) {
        this.listener = frameListener;
    }

    public FramePanelView(Context context,int panelIndex) {
        super(context);
        this.context = context;
        this.panelIndex = panelIndex;
        initView();
    }
    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_frame, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new FrameListAdapter(context, panelIndex);
        adapter.setSelectListener(new FrameItemListener() {
            @Override
            public void onItemSelected(NewFrameItemBean item, int position) {
                listener.onReset();
                listener.onProgress(panelIndex, position);
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onVisibilityChanged(boolean hasSelect) {
                listener.onToggle(hasSelect );
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the index straight to the adapter's clearSelected; the adapter decides what gets
     * cleared.
     */
    public void selectFrame(int index) {
        adapter.clearSelected( index);
    }
}
