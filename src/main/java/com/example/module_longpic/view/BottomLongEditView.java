/*
 * Builds a horizontal bar with two items, border and edit, each pairing an icon with a label. It
 * inflates a layout and fills its RecyclerView through BottomEditAdapter, which also receives the
 * click listener. The labels come from static fields, so loadLabels must run before construction,
 * or the item texts are null.
 */
package com.example.module_longpic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.module_longpic.R;
import com.example.module_longpic.adapter.BottomEditAdapter;

import midatix.github.com.base_libs.recycler.ItemClickListener;

public class BottomLongEditView extends FrameLayout {
private RecyclerView recyclerView;
private  BottomEditAdapter adapter;
private Context context;
private ItemClickListener config;
/**
 * These are static, so they are shared by every instance and are set only by loadLabels.
 */
public  static String borderLabel;
public  static String editLabel;

    /**
     * config is passed unchanged to the adapter, which handles the item clicks.
     */
    public BottomLongEditView(Context context, ItemClickListener config) {
    super(context);
    this.context=context;
    this.config=config;

    initViews();

}
    public  static void  loadLabels(Context context){
        borderLabel=context.getString(R.string.bottom_2border);
        editLabel=context.getString(R.string.home_editor);
    }
    //这个只用于初始化view
    private void initViews() {
        // Icons and labels match by index, so both arrays must keep the same length and order.
        int[] bottom={
                R.drawable.longpic_framer,
                R.drawable.longpic_edit
        };
        String[] text={
             borderLabel,
             editLabel
        };


        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, this FrameLayout becomes the parent, so the findViewById
        // below can find myrec.
        inflater.inflate(R.layout.view_bottom_long_edit,this, true);

        recyclerView =findViewById(R.id.myrec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BottomEditAdapter(context, config, bottom, text);
        recyclerView.setAdapter(adapter);


    }

}
