/*
 * Shows a horizontal strip of 13 layout thumbnails, read from the asset paths
 * pattern/layout/1.webp through 13.webp. Each tapped position goes to the PatternListener set
 * through setBgclick, and each tap also logs an analytics event carrying that position.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.analytics.event.EventStats;
import midatix.github.com.base_libs.recycler.EdgeSpaceDecoration;

import com.dalvanix.pattern.adapter.LayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterBarView extends FrameLayout {


    private Context context;
    private RecyclerView filterList;
    private PatternListener bgClickListener;

    private LayoutAdapter layoutAdapter;

    public FilterBarView(Context context) {
        super(context);
        this.context = context;
        setupFilterBar();
    }

    public void setupFilterBar() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);
        filterList = findViewById(R.id.recycler_view);
        EdgeSpaceDecoration edgeSpaceDecoration = new EdgeSpaceDecoration();
        filterList.addItemDecoration(edgeSpaceDecoration);


        // Paths are numbered 1 to 13 in order, so list index i refers to file i + 1.
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            data.add("pattern/layout/" + i + ".webp");
        }

        layoutAdapter = new LayoutAdapter(context, data);
        layoutAdapter.setLayoutClickListener(new LayoutAdapter.LayoutClickListener() {

            @Override
            public void onLayoutClick(int pos) {
                // bgClickListener has no null check, so setBgclick must be called before the user
                // can tap. The analytics call comes after the layout change, and its try block
                // keeps a logging failure from breaking the click.
                bgClickListener.setRandomLayout(pos);
                // 事件统计
                try {
                    EventStats.logEvent(EventStats.EventKey.Event_Click.toString(), EventStats.EventKey.Pattern_Layout.toString(), String.valueOf(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(linearLayoutManager);
        filterList.setAdapter(layoutAdapter);


    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }
}
