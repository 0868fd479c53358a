package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bean.history.HistoryTemplateBean;
import midatix.github.com.base_libs.listener.ActivityCallback;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.base_libs.view.tipsview.TipsView;

import com.airbnb.lottie.LottieAnimationView;
import com.logging.core.Logger;
import com.dalvanix.common.R;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_bgview.newbgview.FeaturedBgPage;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.template.CollageTemplate;
import com.dalvanix.module_collage.view.CollageIconView;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ActivityCallback {
    private int templateNumber;

    private CollageIconView iconListView;
    private RelativeLayout bottommenu;
    private RelativeLayout secondaryMenu;
    private RelativeLayout filtermenu;
    private RelativeLayout scalemenu;
    public LinearLayout filtermenu_container;
    private RelativeLayout adjustfiltermenu;
    private boolean isdiy = false;
    private RelativeLayout bottomparent;
    private RelativeLayout textparents;
    private RelativeLayout stickerparent;
    private FrameLayout collageParent;
    private FrameLayout nativeView;
    private RelativeLayout patternparent;
    private RelativeLayout toorBar;
    public SmartRadioButton bottom_template;
    public SmartRadioButton bottom_ratio;
    public SmartRadioButton bottom_board;
    private BgSelectView bgView;
    private View square_top_bar;
    private View cr;
    private LinearLayout shadow_lin;
    public ImageView top_round;
    public ImageView bottom_round;
    public LinearLayout real_show_color_ll;
    private View bottombt, adjustbottombt, filterbottombt, scalebottombt, hideTop, hideBottom, collage_tips;
    private View btn_template_pro;
    public ImageView btn_template_pro_iv;
    private boolean mUserClick;
    private TipsView tips_material;
    private RCRelativeLayout singleparent;
    private LinearLayout adjustparent;
    private LinearLayout scaleparent;
    private RelativeLayout frameparent;
    private RelativeLayout filterparent;
    private RelativeLayout filter_adjust_container;
    private TextView filterTv;
    private LottieAnimationView lottie_adjust;
    private ArrayList<Uri> uriList;
    private LinearLayout menuparent;
    private View adParent;
    private RelativeLayout adView;
    private RecyclerView colorrec_all_new;
    private SeekBar framer_color_seekbar_all_new;
    private View framercolorrl_all_new;
    CollageOperationView collageOperationView;
    private ShadowStickerView selectdiysticker;
    /**
     * 背景颜色 频繁dance 出来的校正差值
     */
    public int diff_w, diff_h;
    /**
     * 是否是进入了选中吸管的状态
     */
    public boolean isStrawSelect;
    /**
     * 背景选中颜色
     */
    public Bitmap colorSelectBit;
    private FrameLayout collageLl;
    private RecyclerView colorrec;
    private RelativeLayout framercolorrl;
    public SeekBar framer_color_seekbar;
    private View framercolorbt;
    private View framercolorbt_all_new;
    private View framercolorbt_close;
    public HistoryDataBean historyDataBean;
    private boolean mFromHistory = false;
    private HistoryTemplateBean templateBeans;

    private CollageTemplate restoreTemplate(CollageTemplate mTemplate, CollageTemplateFactory mTemplateFactory) {
        if (!mFromHistory || historyDataBean == null) {
            return mTemplate;
        }

        templateBeans = historyDataBean.getTemplateBean();
        if (templateBeans != null) {

            templateNumber = templateBeans.getTemplateNumber();
            String templateName = templateBeans.getTemplateName();
            Logger.log("" + templateName);
            mTemplate = mTemplateFactory.getTemplate(uriList.size(), templateName);
            JSONObject jsonObject = mTemplate.getJsonObject();
            try {
                //data下面的内容
                JSONObject samData = jsonObject.getJSONObject("data");
                JSONArray rectArray = samData.getJSONArray("rect");
                try {
                    for (int i = 0; i < rectArray.length(); i++) {
                        JSONObject sun = rectArray.getJSONObject(i);
                        JSONArray po = new JSONArray();
                        int[] due = templateBeans.getRectPositions().get(i);
                        for (int j = 0; j < due.length; j++) {
                            po.put(due[j]);
                        }
                        sun.put("position", po);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (templateBeans.hasControls()) {
                    try {
                        JSONArray levelcontrol = samData.getJSONArray("horizontal_control");
                        for (int i = 0; i < levelcontrol.length(); i++) {
                            JSONObject levelview = levelcontrol.getJSONObject(i);
                            JSONArray po = new JSONArray();
                            int[] due = templateBeans.getHorizontalControlPositions().get(i);
                            for (int j = 0; j < due.length; j++) {
                                po.put(due[j]);
                            }
                            levelview.put("position", po);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray levelcontrol = samData.getJSONArray("vertical_control");
                        for (int i = 0; i < levelcontrol.length(); i++) {
                            JSONObject levelview = levelcontrol.getJSONObject(i);
                            JSONArray po = new JSONArray();
                            int[] due = templateBeans.getVerticalControlPositions().get(i);
                            for (int j = 0; j < due.length; j++) {
                                po.put(due[j]);
                            }
                            levelview.put("position", po);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTemplate;
    }


    private void iniView() {
        filtermenu_container = findViewById(R.id.filtermenu_container);

        adParent = findViewById(R.id.ad_parent);
        adView = findViewById(R.id.adView);
        if (isdiy) {
            adParent.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.GONE);
            square_top_bar = findViewById(R.id.square_top_bar_diy);
            square_top_bar.setVisibility(View.VISIBLE);
        }
        cr = findViewById(R.id.cr);
        top_round = findViewById(R.id.top_round);
        bottom_round = findViewById(R.id.bottom_round);
        real_show_color_ll = findViewById(R.id.real_show_color_ll);
        shadow_lin = findViewById(R.id.shadow_lin);
        bottomparent = findViewById(R.id.bottomparents);
        textparents = findViewById(R.id.textparents);
        stickerparent = findViewById(R.id.stickerparents);
        scalemenu = findViewById(R.id.scalemenu);
        filtermenu = findViewById(R.id.filtermenu);
        adjustfiltermenu = findViewById(R.id.adjustfiltermenu);
        menuparent = findViewById(R.id.menuparent);
        tips_material = findViewById(R.id.tips_material);
        tips_material.setCustomClickListener(new TipsView.CloseListener() {
            @Override
            public void closeView() {

                tips_material.setVisibility(View.GONE);
            }
        });
        filterTv = findViewById(R.id.filterbottomtv);
        colorrec = findViewById(R.id.colorrec);
        framercolorrl = findViewById(R.id.framercolorrl);
        framercolorbt = findViewById(R.id.framercolorbt);
        framercolorbt_close = findViewById(R.id.framercolorbt_close);
        framer_color_seekbar = findViewById(R.id.framer_color_seekbar);
        TextView frane_color_text = findViewById(R.id.framecolorrrl_tv);
        framercolorrl_all_new = findViewById(R.id.framercolorrl_all_new);
        framercolorbt_all_new = findViewById(R.id.framercolorbt_all_new);
        framer_color_seekbar_all_new = findViewById(R.id.framer_color_seekbar_all_new);
        colorrec_all_new = findViewById(R.id.colorrec_all_new);
        initFrameColorAll();

        midatix.github.com.base_libs.Utils.ViewHelper.adaptView(framercolorrl);

        collageLl = findViewById(R.id.collage_ll);
        framercolorbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showframercolorOne();
            }
        });

        framer_color_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) return;
                collageOperationView.setFrameWidth((float) progress / (float) 20, shadowStickerView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        framercolorbt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) return;
                int color = shadowStickerView.getFrameColor();
                float borderWidth = shadowStickerView.getFrameWidth();
                collageOperationView.applyFrameToAll(color, borderWidth);
                ToastUtils.showToast(getResources().getString(R.string.apply_all));

            }
        });
        TextView scaletv = findViewById(R.id.scalebottomtv);
        bottom_template = findViewById(R.id.bottom_template);
        bottom_ratio = findViewById(R.id.bottom_ratio);
        bottom_board = findViewById(R.id.bottom_board);

        bottom_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showlistmenu(R.string.bottom_1temple, true);
                hideAllBar();
                changSecondMenuHeight(80);
                iconListView.setVisibility(View.VISIBLE);
                refreshIcoList(false);
                showCollageTips();
            }
        });

        bottom_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showlistmenu(R.string.bottom_12scale, true);
                addScaleLayout();
                iconListView.setVisibility(View.GONE);
                refreshIcoList(false);
                setFirebase("Ratio2");
                collage_tips.setVisibility(View.GONE);
            }
        });


        bottom_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconListView.setVisibility(View.GONE);
                refreshIcoList(false);
                showlistmenu(R.string.bottom_2border, true);
                addCollageAdjustView();
                setFirebase("Adjust2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
        initCollageListener();

        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);

        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        if (isdiy) {
            bottommenu.setBackgroundColor(0x99151616);
        }
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        findViewById(isdiy ? R.id.btn_back_diy : R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCancel();
            }
        });

        View shareView = findViewById(R.id.btn_share);
        if (isdiy) {
            shareView = findViewById(R.id.btn_share_diy);
        }
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isTablet) {
                    initFacebookInterstitialSave();
                }
                clickShareBtn();
                sendFirebase();
            }
        });

        btn_template_pro = findViewById(R.id.btn_template_pro);
        btn_template_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistory(collageOperationView.getResultBitmap());
                saveDraft();
                mUserClick = true;
                AppConfig.openBuyPro(TemplateCollageActivity.this);
            }
        });
        btn_template_pro_iv = findViewById(R.id.btn_template_pro_iv);
        if (AppConfig.appName.equals(AppConfig.inSquareName) || AppConfig.appName.equals(AppConfig.photoEditorName)) {
            btn_template_pro_iv.setImageResource(R.drawable.btn_bro_new);
        }
        midatix.github.com.base_libs.Utils.ViewHelper.addClickEffect(shareView, this);
        midatix.github.com.base_libs.Utils.ViewHelper.addClickEffect(findViewById(R.id.btn_template_pro), this);

        midatix.github.com.base_libs.Utils.ViewHelper.adaptView(findViewById(R.id.adjustbottomtv));
        midatix.github.com.base_libs.Utils.ViewHelper.adaptView(findViewById(R.id.scalebottomtv));
        midatix.github.com.base_libs.Utils.ViewHelper.adaptView(findViewById(R.id.filterbottomtv));

        bottombt = findViewById(R.id.bottombt);
        adjustbottombt = findViewById(R.id.adjustbottombt);
        scalebottombt = findViewById(R.id.scalebottombt);
        filterbottombt = findViewById(R.id.filterbottombt);
        collageParent = findViewById(R.id.collage_ll);
        nativeView = findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleparent = findViewById(R.id.singleparent);
        adjustparent = findViewById(R.id.adjustparent);
        scaleparent = findViewById(R.id.scaleparent);
        frameparent = findViewById(R.id.framerparent);
        filterparent = findViewById(R.id.filterparent);
        filter_adjust_container = findViewById(R.id.filter_adjust_container);
        patternparent = findViewById(R.id.patternparent);
        lottie_adjust = findViewById(R.id.lottie_adjust);
        bottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }

            }
        });
        adjustbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });
        scalebottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });
        filterbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });


        collageOperationView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (isStrawSelect) {

                    // 吸管模式：取手指位置的颜色
                    if (event.getX() >= 0 && event.getY() >= 0 &&
                            event.getX() < colorSelectBit.getWidth() && event.getY() < colorSelectBit.getHeight()) {
                        int color = colorSelectBit.getPixel((int) event.getX(), (int) event.getY());

                        real_show_color_ll.setX(event.getX() - real_show_color_ll.getWidth() / 2 + diff_w / 2);
                        real_show_color_ll.setY(event.getY() - real_show_color_ll.getHeight() + diff_h / 2);
                        bottom_round.setBackgroundColor(color);
                        top_round.setBackgroundColor(color);
                        real_show_color_ll.setVisibility(View.VISIBLE);
                        if (bgView != null) {
                            FeaturedBgPage list = (FeaturedBgPage) bgView.pages.get(0);

                            list.setColor(color);
                        }
                        setSingleColor(color, choosecolortype_bg);
                    }
                    return true;
                }

                return false;
            }
        });

        collage_tips = findViewById(R.id.collage_tips);


        collage_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.putValue(AppConfig.applicationContext, "collage_tips", "collage_tips", true);
                startCollageAnimation();

            }
        });


    }

    private int choosecolortype_bg = 0;

    private void initrec() {
        iconListView = (CollageIconView) findViewById(R.id.icon_list_view);

    }

    private void restoreColorFramer() {
        showframercolorOne();

    }


}
