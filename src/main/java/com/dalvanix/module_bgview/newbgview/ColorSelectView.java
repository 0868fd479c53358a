/*
 * Shows three color rows, each a horizontal list of colors with a selector icon beside it. Tapping
 * a row's icon or any color in that row marks that row, stores its index 0 to 2 under
 * COLOR_STATUS, then calls the listener's onPrepare and, 100 ms later, onConfirm. The close button
 * calls onConfirm alone and stores nothing. Every one of these paths calls resultListener without
 * a null check, so setResultListener must run before the user can interact.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.BgImageRes;

public class ColorSelectView extends FrameLayout {
    private Context context;
    private RecyclerView colorList1;
    private RecyclerView colorList2;
    private RecyclerView colorList3;

    private View closeButton;

    private ColorSelectListener resultListener;
    private ImageView colorIcon1;
    private ImageView colorIcon2;
    private ImageView colorIcon3;

    public ColorSelectView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * bindListeners runs last because it uses the row, icon and close-button fields found above.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bg_select_other_color, this, true);
        colorList1 = (RecyclerView) findViewById(R.id.color1);
        colorList2 = (RecyclerView) findViewById(R.id.color2);
        colorList3 = (RecyclerView) findViewById(R.id.color3);
        closeButton = findViewById(R.id.color_close);

        colorIcon1 = (ImageView) findViewById(R.id.select_color1);
        colorIcon2 = (ImageView) findViewById(R.id.select_color2);
        colorIcon3 = (ImageView) findViewById(R.id.select_color3);

        TextView tv1=(TextView)findViewById(R.id.tv1);
        TextView tv2=(TextView)findViewById(R.id.tv2);
        TextView tv3=(TextView)findViewById(R.id.tv3);
        tv1.setTypeface(AppConfig.typefaceLight);
        tv2.setTypeface(AppConfig.typefaceLight);
        tv3.setTypeface(AppConfig.typefaceLight);
        bindListeners();
    }

    private void bindListeners() {


        // Icons 1 to 3 report indices 0 to 2, the same indices the matching color rows report.
        colorIcon1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                onColorSelected(0);
            }
        });

        colorIcon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorSelected(1);
            }
        });
        colorIcon3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorSelected(2);
            }
        });
        // Restores the saved row index, defaulting to 0, so the first icon is marked on first use.
        int colorStatus = (int) PrefHelper.getValue(AppConfig.applicationContext, "COLOR_STATUS", "COLOR_STATUS", 0);
        updateColorIcons(colorStatus);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onConfirm();
            }
        });


        // Each row gets its own local banner bean in group color_select; the icon name (color1 to
        // color3) is the only field that differs between rows.
        NewBannerBean newBannerBean1 = new NewBannerBean();
        newBannerBean1.setGroup("color_select");
        newBannerBean1.setIcon("color1");
        newBannerBean1.setLocal(true);
        BgColorAdapter bgColorAdapter1 = new BgColorAdapter(context, newBannerBean1, false);
        bgColorAdapter1.setOnItemClickListener(new BgColorAdapter.ColorItemListener() {
            @Override
            public void onColorClick(int position, BgImageRes bgImageRes) {

                onColorSelected(0);
            }

        });
        colorList1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorList1.setAdapter(bgColorAdapter1);

        NewBannerBean newBannerBean2 = new NewBannerBean();
        newBannerBean2.setGroup("color_select");
        newBannerBean2.setIcon("color2");
        newBannerBean2.setLocal(true);
        BgColorAdapter bgColorAdapter2 = new BgColorAdapter(context, newBannerBean2, false);
        bgColorAdapter2.setOnItemClickListener(new BgColorAdapter.ColorItemListener() {
            @Override
            public void onColorClick(int position, BgImageRes bgImageRes) {

                onColorSelected(1);

            }

        });
        colorList2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorList2.setAdapter(bgColorAdapter2);


        NewBannerBean newBannerBean3 = new NewBannerBean();
        newBannerBean3.setGroup("color_select");
        newBannerBean3.setIcon("color3");
        newBannerBean3.setLocal(true);
        BgColorAdapter bgColorAdapter3 = new BgColorAdapter(context, newBannerBean3, false);
        bgColorAdapter3.setOnItemClickListener(new BgColorAdapter.ColorItemListener() {
            @Override
            public void onColorClick(int position, BgImageRes bgImageRes) {
                onColorSelected(2);

            }

        });
        colorList3.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorList3.setAdapter(bgColorAdapter3);
    }

    /**
     * Marks the icon and saves the index, then calls onPrepare immediately and onConfirm after 100
     * ms. When tryLockClick refuses, nothing is marked, saved or reported.
     */
    private void onColorSelected(int colorIndex){

        if (!AppConfig.tryLockClick()) {
            return;
        }

        updateColorIcons(colorIndex);
        PrefHelper.putValue(AppConfig.applicationContext, "COLOR_STATUS", "COLOR_STATUS", colorIndex);
        resultListener.onPrepare();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resultListener.onConfirm();
            }
        }, 100L);
    }

    /**
     * Exactly one icon gets the selected drawable. An index outside 0 to 2 leaves all three as
     * they were.
     */
    private void updateColorIcons(int colorIndex) {
        switch (colorIndex) {
            case 0:
                colorIcon1.setImageResource(R.drawable.img_bg_select);
                colorIcon2.setImageResource(R.drawable.img_bg_select_no);
                colorIcon3.setImageResource(R.drawable.img_bg_select_no);
                break;
            case 1:
                colorIcon1.setImageResource(R.drawable.img_bg_select_no);
                colorIcon2.setImageResource(R.drawable.img_bg_select);
                colorIcon3.setImageResource(R.drawable.img_bg_select_no);
                break;
            case 2:
                colorIcon1.setImageResource(R.drawable.img_bg_select_no);
                colorIcon2.setImageResource(R.drawable.img_bg_select_no);
                colorIcon3.setImageResource(R.drawable.img_bg_select);
                break;
            default:
                break;
        }
    }

    /**
     * onPrepare is called as soon as a row is chosen, and onConfirm is called to finish. The close
     * button calls onConfirm alone.
     */
    public interface ColorSelectListener {
        void onPrepare();
        void onConfirm();
    }

    public void setResultListener(ColorSelectListener colorSelectListener) {
        resultListener = colorSelectListener;
    }
}
