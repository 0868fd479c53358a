/*
 * Builds a horizontal bar with two items, mosaic and arrow, each pairing an icon with a label. It
 * inflates the same layout the edit bar uses and fills its RecyclerView through
 * BottomMosaicAdapter, which receives the click listener. The labels are static fields, so
 * loadLabels must run before construction, or the texts are null.
 */
package com.example.module_longpic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.module_longpic.R;
import com.example.module_longpic.adapter.BottomMosaicAdapter;

import midatix.github.com.base_libs.recycler.ItemClickListener;

public class BottomMosaicArrowView extends FrameLayout {
private RecyclerView recyclerView;
private BottomMosaicAdapter adapter;
private Context context;
private ItemClickListener config;
/**
 * These are static, so they are shared by every instance and are set only by loadLabels.
 */
public  static String  mosaicLabel;
public  static String arrowLabel;

    public BottomMosaicArrowView(Context context, ItemClickListener config) {
    super(context);
    this.context=context;
    this.config=config;

    initViews();

}
    public  static void  loadLabels(Context context){

        mosaicLabel=context.getString(R.string.mosaic);
        arrowLabel=context.getString(R.string.sticker_arrow);
    }
    //这个只用于初始化view
    private void initViews() {
        // Icons and labels match by index, so both arrays must stay the same length and order.
        int[] bottom={
                R.drawable.longpic_mosaic,
                R.drawable.longpic_arrows
        };
        String[] text={
             mosaicLabel,
             arrowLabel
        };


        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This reuses view_bottom_long_edit, so the layout must keep a RecyclerView with the id
        // myrec.
        inflater.inflate(R.layout.view_bottom_long_edit,this, true);

        recyclerView =findViewById(R.id.myrec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BottomMosaicAdapter(context, config, bottom, text);
        recyclerView.setAdapter(adapter);


    }

}
