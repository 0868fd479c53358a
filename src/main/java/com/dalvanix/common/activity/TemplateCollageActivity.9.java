package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.f.u;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AnimationUtil;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.firebase.analytics.AnalyticsHelper;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.sticker.StickerEntry;
import com.common.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvanix.common.R;
import com.dalvanix.common.bean.SaveClickBean;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.adapter.ColorAdapter;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.newsticker.activity.AddStickerActivity;
import com.dalvanix.newsticker.activity.BrushStickerActivity;
import com.dalvanix.newsticker.frame.FrameConfigLoader;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.newsticker.frame.callback.FrameNavigationListener;
import com.dalvanix.pattern.bean.PatternBean;
import java.util.ArrayList;
import java.util.List;

public class TemplateCollageActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener, ItemClickListener {



    public Bitmap filterPreview = null;

    private int templateNumber;

    private boolean isdiy = false;
    private boolean isonepic = false;
    private ArrayList<Uri> uriList;

    public HistoryDataBean historyDataBean;
    private boolean mIsFrameColorClosedAnime;

    private FilterType allSeletType = FilterType.NOFILTER;
    /**
     * These hold -1 while nothing has been picked; the frame values are committed in close().
     */
    private int framePageIndexTemp = -1;
    private int framePositionTemp = -1;
    private int mDiySelectIndexTemp = -1;
    private int mFrameColorLayoutHeight;

    private PatternBean bean;


    private ArrayList<PuzzleLayout> puzzles;
    private ColorAdapter coloradapter;
    private boolean mUserClick;
    private SaveClickBean saveClickBean;

    private ColorAdapter coloradapter_all_new;
    private SeekBar framer_color_seekbar_all_new;


    CollageOperationView collageOperationView;

    private RelativeLayout framercolorrl;

    private RecyclerView colorrec;

    private RecyclerView colorrec_all_new;
    private View framercolorrl_all_new;
    private RelativeLayout toorBar;
    private RelativeLayout frameparent;
    private RelativeLayout secondaryMenu;
    private RelativeLayout filtermenu;
    private ShadowStickerView selectdiysticker;


    private CollageIconView iconListView;

    private AdjustBarView adjustBarView;

    private View framercolorbt_all_new;
    private View collage_tips;
    private View square_top_bar;
    boolean flag;
    public int alpha;
    public int MaxAlpha;



    private FramePanelView2 framerlayout;
    public ArrayList<AdjustItem> list;
    private FilterView filterView;
    private boolean frameFlag;


    /**
     * Only programPosition is forwarded; filtername and position are not used.
     */
    private class OnFilterAllListener implements FilterView.FilterListener {
        public void onFilterBarDisappear() {

        }

        @Override
        public void resourceFilterChanged(FilterResource filterSource, String filtername,
                                          int position, int programPosition) {
            doFilter(filterSource, programPosition);
        }
    }



    public void initFrameColorAll() {
        framercolorrl_all_new.post(new Runnable() {
            @Override
            public void run() {
                // Before the first layout pass the measured height is 0, so 140 dp is used
                // instead, the same height showframercolor passes to hideAllView.
                mFrameColorLayoutHeight = framercolorrl_all_new.getMeasuredHeight();
                if (mFrameColorLayoutHeight == 0) {
                    mFrameColorLayoutHeight = AppConfig.dpToPx(140.0F);
                }
                // Shifting the panel down by its own height parks it just out of view, so it can
                // be made visible here and still start closed.
                framercolorrl_all_new.setTranslationY(mFrameColorLayoutHeight);
                framercolorrl_all_new.setVisibility(View.VISIBLE);
            }
        });
        framercolorbt_all_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only acts in diy mode, and only closes the panel when it is open and
                // not already closing.
                if (isdiy) {
                    if (!frameColorClosed()) {
                        hiddenframecolor();
                    }
                }
            }
        });
        framer_color_seekbar_all_new.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (coloradapter_all_new != null) {
                    int color = coloradapter_all_new.getSelectedColor();
                    // Border width grows linearly with progress. For example, density 3 and
                    // progress 20 give 3 * 1.5 * 20 / 20 = 4.5 px, and progress 40 gives 9 px.
                    float w = AppConfig.density * 1.5f * framer_color_seekbar_all_new.getProgress() / 20;
                    collageOperationView.setBorderColor(color, w);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The adapter and layout manager are built only once, but the click and seek listeners
        // above are set again on every call.
        if (coloradapter_all_new == null) {
            coloradapter_all_new = new ColorAdapter(TemplateCollageActivity.this);
            coloradapter_all_new.setColorChangeListener(new ColorAdapter.ColorChangeListener() {
                @Override
                public void change(int position) {

                    if (framer_color_seekbar_all_new != null) {
                        float w = AppConfig.density * 1.5f * framer_color_seekbar_all_new.getProgress() / 20;
                        collageOperationView.setBorderColor(ColorAdapter.COLORS[position], w);
                        getSaveClickBean().setBorderClick(true);
                    }
                }
            });

            colorrec_all_new.setAdapter(coloradapter_all_new);
            LinearLayoutManager manager = new LinearLayoutManager(TemplateCollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
            colorrec_all_new.setLayoutManager(manager);
        }
    }

    private void showframercolor() {

        framercolorrl_all_new.setVisibility(View.VISIBLE);
        u.l(framercolorrl_all_new).b(0).a(300).a(new DecelerateInterpolator());
        hideAllView(framercolorrl_all_new, AppConfig.dpToPx(140.0F), BannerType.Border);
    }

    private void hiddenframecolor() {
        // The flag is raised before the animation starts and cleared in its end action, so a click
        // during the close already counts as closed.
        mIsFrameColorClosedAnime = true;
        u.l(framercolorrl_all_new).b(mFrameColorLayoutHeight).a(300).a(new DecelerateInterpolator()).a(new Runnable() {
            @Override
            public void run() {
                mIsFrameColorClosedAnime = false;
            }
        });
        hidebgview(framercolorrl_all_new, framercolorrl_all_new);
    }

    private boolean frameColorClosed() {
        // The panel counts as closed while the close animation runs, or when its translation
        // exactly equals the stored height.
        return mIsFrameColorClosedAnime || framercolorrl_all_new.getTranslationY() == (float) mFrameColorLayoutHeight;
    }


    private void showframercolorOne() {
        // This call toggles the panel: a second call hides it and shows the top bar again.
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.VISIBLE);
        } else {
            StickerEntry selectStiker = collageOperationView.getSurfaceView().getStickersRenderer().getPanelSticker();
            if (selectStiker != null) {
                // Only the list index of the selected sticker is kept, and it is resolved again
                // after the panel becomes visible.
                mDiySelectIndexTemp = collageOperationView.getSurfaceView().getDiyStickers().indexOf(selectStiker);
            }
            if (coloradapter == null) {
                coloradapter = new ColorAdapter(TemplateCollageActivity.this);
                coloradapter.setColorChangeListener(new ColorAdapter.ColorChangeListener() {
                    @Override
                    public void change(int position) {

                        ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                        // Colour picks are ignored while no diy sticker is selected.
                        if (shadowStickerView == null) return;
                        collageOperationView.setStickerColor(position, shadowStickerView);
                        getSaveClickBean().setBorderClick(true);
                    }
                });

                colorrec.setAdapter(coloradapter);
                LinearLayoutManager manager = new LinearLayoutManager(TemplateCollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
                colorrec.setLayoutManager(manager);
            }
            square_top_bar.setVisibility(View.GONE);
            framercolorrl.setVisibility(View.VISIBLE);

            if (mDiySelectIndexTemp >= 0) {
                // This reselection is posted so it runs after the visibility change above.
                // Resetting the index to -1 stops a later open from reselecting the same sticker.
                collageOperationView.post(new Runnable() {
                    public void run() {
                        StickerEntry sticker = collageOperationView.getSurfaceView().getDiyStickers().get(mDiySelectIndexTemp);
                        collageOperationView.setSelectdiysticker((ShadowStickerView) sticker.getSticker());
                        collageOperationView.getSurfaceView().setStickerRenderable(sticker);
                        collageOperationView.getSurfaceView().getStickersRenderer().showPanel();
                        collageOperationView.getSurfaceView().invalidate();
                        mDiySelectIndexTemp = -1;
                    }
                });
            }
        }
    }


    /**
     * The last index whose colour matches wins. A colour not in COLORS gives 0, the same result as
     * a match at the first entry.
     */
    private int getFrameColorPosition(int frameColorInt) {
        int position = 0;
        for (int i = 0; i < ColorAdapter.COLORS.length; i++) {
            if (ColorAdapter.COLORS[i] == frameColorInt) {
                position = i;
            }
        }
        return position;
    }


    private SaveClickBean getSaveClickBean() {
        if (saveClickBean == null) saveClickBean = new SaveClickBean();
        return saveClickBean;
    }

    private void setFirebase(String pos) {
        try {
            Logger.log("clickName " + pos);
            // Mode precedence is diy, then one-picture, then plain collage. Any exception is
            // swallowed so analytics never interrupts editing.
            if (isdiy) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.Event_Click.toString(), AnalyticsHelper.EventType.DiyCollage.toString(), pos);
            } else if (isonepic) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.Event_Click.toString(), AnalyticsHelper.EventType.OnePicCollage.toString(), pos);
            } else {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.Event_Click.toString(), AnalyticsHelper.EventType.Collage.toString(), pos);
            }
            AppConfig.getHelper().log("[Edit Menu]" + pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFirebase() {
        SaveClickBean bean = getSaveClickBean();
        try {
            // Click names are read with 1-based indices up to and including getItemCount. Empty
            // slots return null and are skipped, and each name becomes its own save event.
            for (int i = 1; i <= bean.getItemCount(); i++) {
                String pos = bean.getClickName(i);
                if (pos == null) continue;
                FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
                Bundle params = new Bundle();
                if (isdiy) {
                    params.putString("save_diy", pos);
                } else if (isonepic) {
                    params.putString("save_onepic", pos);
                } else {
                    params.putString("save_collage", pos);
                }

                mFirebaseAnalytics.logEvent(AnalyticsHelper.SAVE_EVENT, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startActivityMakeup() {

        AppConfig.cachedBitmap = BitmapSaver.readBitmap(AppConfig.onePicCacheName);
        // If the cached one-picture bitmap cannot be read or is already recycled, only a toast is
        // shown and nothing is launched.
        if (AppConfig.cachedBitmap == null || AppConfig.cachedBitmap.isRecycled()) {
            String errorStr = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), errorStr, Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(TemplateCollageActivity.this, BrushStickerActivity.class);
            intent.putExtra("open_for_makeup", true);
            mUserClick = true;
            startActivityForResult(intent, AddStickerActivity.BrushStickekr);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // A click is dropped when tryLockClick refuses it, so taps in quick succession run only
        // once.
        if (!AppConfig.tryLockClick()) return;
        if (collageOperationView != null) {
            collageOperationView.clearSelection();
        }

        if (view != null) {
            // The item view must be a ViewGroup. Its first TextView child supplies the label, so
            // dispatch depends on the visible text.
            ViewGroup viewG = (ViewGroup) view;

            for (int f = 0; f < viewG.getChildCount(); ++f) {
                View v = viewG.getChildAt(f);

                if (v instanceof TextView) {
                    String clickName = ((TextView) v).getText().toString();
                    dobottomclick(clickName);
                    return;
                }
            }
        }
    }

    private void addCollageAdjustView() {
        hideAllBar();
        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView(this);

            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarListener() {
                @Override
                public void onMarginChanged(int process) {
                    setMarginChange(process);
                }

                @Override
                public void onPaddingChanged(int process) {
                    setPaddingChange(process);
                }

                @Override
                public void onRoundChanged(int process) {
                    setRoundChange(process);
                }

                @Override
                public void onDottedLine(boolean isChecked) {
                    if (isChecked) {
                        // Setting flag makes any pending fade step reset alpha and stop, so the
                        // lines stay fully visible.
                        flag = true;
                        alpha = MaxAlpha;
                        List<CollageLayoutView> collages = collageOperationView.getPuzzle().getCollageViews();
                        for (int i = 0; i < collages.size(); i++) {
                            collages.get(i).setDottedLine(true);
                            collages.get(i).setDottedLineAlpha(alpha);
                            collages.get(i).invalidate();
                        }

                    } else {
                        flag = false;
                        closeDottedLine();
                    }
                }
            });
        }
        // templateNumber must be a valid index into puzzles.
        boolean fragmentRoundClose = puzzles.get(templateNumber).getLayoutInfo().isRoundClosed();
        boolean fragmentPaddingClose = puzzles.get(templateNumber).getLayoutInfo().isPaddingClosed();
        adjustBarView.setBarsClosed(fragmentRoundClose, fragmentPaddingClose);

        if (!fragmentPaddingClose) {
            adjustBarView.setSeekBarInProgress((int) collageOperationView.getPaddingLayout());
        }

        if (!fragmentRoundClose) {
            // Round is stored as a fraction and shown as progress times 200. For example, 0.1
            // shows as 20; setRoundChange applies the inverse.
            adjustBarView.setSeekRoundBarProgress((int) (200 * collageOperationView.getLayoutRound()));
        }

        adjustBarView.setSeekBarOutProgress((int) collageOperationView.getMarginLayout());
        puzzles.get(templateNumber).getLayoutInfo();
        adjustBarView.setVisibility(View.VISIBLE);
        // The 136 dp height is converted to pixels by changSecondMenuHeight.
        changSecondMenuHeight(136);
        secondaryMenu.addView(adjustBarView);
    }


    private void setMarginChange(int progress) {
        Logger.log("setMarginChange");
        // The history value is written before the guard, so negative values and 100 are recorded
        // but not applied.
        historyDataBean.margin = progress;

        if (progress < 0 || progress == 100) return;

        getSaveClickBean().setBorderClick(true);
        if (collageOperationView != null) {
            collageOperationView.setMarginLayout((float) progress, true);
        }
        AppConfig.getHelper().log("[Edit Menu Border] Margin " + progress);
    }

    private void setRoundChange(int progress) {
        Logger.log("setRoundChange");

        historyDataBean.round = progress;
        getSaveClickBean().setBorderClick(true);
        // A closed round layout always gets 0.0009, whatever the progress.
        if (collageOperationView.getPuzzle().getLayoutInfo().isRoundClosed()) {
            collageOperationView.setLayoutRound(0.0009f);
        } else {
            // Progress of zero or less applies 0.001 rather than 0. Otherwise progress 50 applies
            // 50 / 200 = 0.25.
            if (progress <= 0) {
                collageOperationView.setLayoutRound(0.001f);
            } else {
                collageOperationView.setLayoutRound((float) (progress) / 200);
            }
            AppConfig.getHelper().log("[Edit Menu Border] Round " + progress / 200.0f);
        }

    }

    private void setPaddingChange(int progress) {
        Logger.log("setPaddingChange");

        historyDataBean.padding = progress;
        // As with margin, the history keeps the raw value even when it is then ignored.
        if (progress < 0 || progress == 100) return;
        getSaveClickBean().setBorderClick(true);
        collageOperationView.setAllpadding2(progress);
        AppConfig.getHelper().log("[Edit Menu Border] Padding " + progress);

    }

    private void changSecondMenuHeight(int dp) {
        // The parent of secondaryMenu must use LinearLayout params. For example, 80 dp at density
        // 2 becomes 160 px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) secondaryMenu.getLayoutParams(); //取控件述图布局参数
        linearParams.height = (int) (dp * AppConfig.density);
        secondaryMenu.setLayoutParams(linearParams);
    }

    // Fades the dotted lines out step by step until the alpha drops below zero.
    public void closeDottedLine() {
        // The Handler binds to the calling thread's looper, so this must be called on the UI
        // thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A raised flag ends the chain. It resets alpha to MaxAlpha and clears flag, so
                // the next fade starts clean.
                if (flag) {
                    alpha = MaxAlpha;
                    flag = false;
                } else {
                    if (collageOperationView != null) {
                        List<CollageLayoutView> collages = collageOperationView.getPuzzle().getCollageViews();
                        // Each 20 ms step removes 40. For example, from 255 the steps are 215,
                        // 175, 135, 95, 55, 15 and -25, so the lines are off after seven steps,
                        // about 140 ms.
                        alpha = alpha - 40;
                        for (int i = 0; i < collages.size(); i++) {
                            if (alpha < 0) {
                                // Once alpha drops below zero, flag is raised so the next
                                // scheduled step is the one that stops the chain.
                                flag = true;
                                collages.get(i).setDottedLine(false);
                                collages.get(i).setDottedLineAlpha(alpha);
                                collages.get(i).invalidate();
                            } else {
                                collages.get(i).setDottedLine(true);
                                collages.get(i).setDottedLineAlpha(alpha);
                                collages.get(i).invalidate();
                            }
                        }
                        // Each step schedules the next one. The chain also stops when
                        // collageOperationView is null.
                        closeDottedLine();
                    }
                }
            }
        }, 20);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    public void showCollageTips() {
        boolean isTips = (Boolean) PrefHelper.get(AppConfig.applicationContext, "collage_tips", "collage_tips", false);
        // The tip appears only in multi-photo template mode, and only until the "collage_tips"
        // preference is set. uriList must be non-null here.
        if (!isTips && uriList.size() > 1 && !isdiy && !isonepic) {
            collage_tips.setVisibility(View.VISIBLE);
        } else {
            collage_tips.setVisibility(View.GONE);
        }
    }


    private void addCollageView() {
        collageOperationView.setCollageMode(true);

        // The icon list is built and filled only on first use; later calls just show and refresh
        // it.
        if (iconListView == null) {
            initrec();
            setimgs(true);
        }
        iconListView.setVisibility(View.VISIBLE);
        changSecondMenuHeight(80);
        refreshIcoList(false);
    }

    private PatternBean getPatternBean() {
        if (bean == null) {
            bean = new PatternBean();
        }
        Logger.log("结果是 " + bean);
        return bean;
    }

    private void addAllFliterView() {
        if (filterView == null) {

            // The preview asset is decoded once and shared with the FilterView, which is also
            // created only once. allSeletType is reapplied on every open.
            if (filterPreview == null) {
                filterPreview = BitmapLoader2.loadAsset(getResources(), "filter/filter.jpg");
            }
            filterView = new FilterView(this, filterPreview);
            filterView.setmListener(new OnFilterAllListener());
            filtermenu.addView(filterView);
        }
        toorBar.setVisibility(View.GONE);
        filterView.setSelectedFilter(allSeletType);
    }

    private void addFramerLayout() {

        if (framerlayout == null) {
            Logger.log("初始化边框");
            framerlayout = new FramePanelView2(this);
            framerlayout.setClickPos(collageOperationView.clickPos);
            framerlayout.setFrameListener(new FrameNavigationListener() {

                @Override
                public void onItemClick(int index, int position) {
                    // The choice is only held in temporaries here, and copied into the history
                    // only on close.
                    framePageIndexTemp = index;
                    framePositionTemp = position;
                    collageOperationView.setFrame(index, position);
                    getSaveClickBean().setFrameClick(true);
                }

                @Override
                public void back(int index, int position) {
                    // Back writes the history immediately and restores that frame.
                    historyDataBean.framePageIndex = index;
                    historyDataBean.framePosition = position;
                    collageOperationView.restoreFrame(index, position);
                    getSaveClickBean().setFrameClick(true);
                }

                @Override
                public void close() {
                    AppConfig.getHelper().log("[Edit Menu Frame] Click Yes");

                    historyDataBean.framePageIndex = framePageIndexTemp;
                    historyDataBean.framePosition = framePositionTemp;

                    framerlayout.saveSelection();
                    AnimationUtil.hideView(frameparent, handler);
                    hidebgview(frameparent, framerlayout);
                }

                @Override
                public void cancel() {
                    // Cancel stores -1 in both fields, the same value used for "nothing chosen" in
                    // the temporaries.
                    historyDataBean.framePageIndex = -1;
                    historyDataBean.framePosition = -1;

                    AppConfig.getHelper().log("[Edit Menu Frame] Click No");
                    AnimationUtil.hideView(frameparent, handler);
                    hidebgview(frameparent, framerlayout);
                }


                public void Update(FrameConfigLoader mFrameConfig) {
                    // frameFlag is true only when the config is ready and this is not a debug
                    // build.
                    if (mFrameConfig.isReady() && !AppConfig.isDebug) {
                        frameFlag = true;
                    } else {
                        frameFlag = false;
                    }

                }
            });
            // The panel is as tall as 33% of the screen width and sits at the bottom of
            // frameparent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.scaleByScreenWidth(0.33f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frameparent.addView(framerlayout, layoutParams);
        }
    }


}
