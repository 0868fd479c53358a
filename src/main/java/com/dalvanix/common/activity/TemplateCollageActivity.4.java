package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.view.ViewCompat;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ScreenUtil;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.callback.ActivityCallback;
import midatix.github.com.base_libs.editor.core.CanvasCenter;
import midatix.github.com.base_libs.listener.CollageLoadingListener;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.view.adjustbar.OnAdjustClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.dalvanix.common.CommonRes;
import com.dalvanix.common.model.BackBgView;
import com.dalvanix.common.model.UserFavoriteBean;
import com.dalvanix.common.share.ShareActivity;
import com.dalvanix.common.utils.CollageSizeUtils;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.common.widget.adapter.ColorAdapter;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.data.CollageConfig;
import com.dalvanix.module_collage.data.CollageTemplate;
import com.dalvanix.textsticker.newText.AddTextActivity;
import com.dalvanix.textsticker.newText.AddTextEditAct;
import com.dalvanix.textsticker.newText.view.AddTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import com.logging.util.Logger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Editor screen for diy, one-picture and template collages. It sizes the canvas from the chosen
 * ratio, restores per-mode user favourites and saves favourites, history and drafts on share.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ActivityCallback {

    CollageOperationView collageOperationView;
    private OnAdjustClickListener adjustFilterLayout;
    private BottomBarView bottomBarView;
    private SinglePicBarView singlePicBarView;
    private DiySinglePicBarView singlePicBarView_diy;
    private boolean allFlag;

    private RelativeLayout framercolorrl;
    public SeekBar framer_color_seekbar;

    public HistoryDataBean historyDataBean;
    private String templateName="";
    private ColorAdapter coloradapter;

    private int MaxShowWidth = 0;
    private int MaxShowHeight = 0;
    private boolean mUserClick;
    private int mUserMaxShowWidth;
    private int mUserMaxShowHeight;
    private float mUserScaleW;
    private float mUserScaleH;
    private boolean isShowShadow = true;

    private FrameLayout collageLl;
    private String CLICK_OPTIONS = "Click Options";
    private boolean isdiy = false;

    private boolean isonepic = false;
    private BackBgView backBg;

    public boolean isCollage;

    private String tongji = "tongji";

    private View adParent;

    private boolean mFromHistory = false;
    private boolean mFromDraft = false;
    private boolean mIsRandomBg = false;
    private boolean mLoadingDone = false;
    private boolean mShowDiyTopBarAnimation = false;

    private DraftBean mDraft;

    private int templateNumber;
    private boolean mIsFavorite = false;
    private boolean mIsUserTemplate = false;

    /**
     * 400 is the "no saved value" sentinel for both fields, checked in doUserFavoriteBg and
     * doUserFavoriteScaleAfterLoading.
     */
    private int mUserBgColorIndex = 400;
    private int mUserScalePos = 400;

    private View square_top_bar;

    private ArrayList<Uri> uriList;

    int scalepos;

    private void initCollageListener() {
        collageOperationView.setSelectedEditListener(new CollageView.OnSelectEditListener() {
            @Override
            public void onSelectEdit(boolean isHightQuality) {
                // Debounce: rapid repeated taps are ignored.
                if (!AppConfig.tryLockClick()) return;
                // The first tap only enters edit mode. Later taps toggle the single picture bar.
                if (collageOperationView.collageView.editing) {
                    if (singlePicBarView != null && singlePicBarView.isVisible()) {
                        singlePicBarView.dismiss();
                    } else {
                        if (isHightQuality) {
                            allFlag = false;
                            showSinglePicBar(false);
                            if (adjustFilterLayout != null) {
                                removeAdjustLayout();
                            }
                        } else {
                            hideSinglePicBar();
                        }
                    }
                } else {
                    collageOperationView.collageView.editing = true;
                    collageOperationView.enterEditMode();
                }
            }
        });
        collageOperationView.setCollageLoadingListener(new CollageLoadingListener() {

            @Override
            public void startLoading() {
            }

            @Override
            public void endLoading() {
                // endLoading can fire more than once. mLoadingDone limits the history and
                // favourite post-processing to the first call.
                if (mFromHistory && !mLoadingDone) {
                    doHistoryAfterLoading();
                }
                // Saved favourite scales are not applied when resuming a draft, so the draft's own
                // layout is kept.
                if (!mFromDraft && mIsFavorite && !mLoadingDone) {
                    doUserFavoriteScaleAfterLoading();
                }
                mLoadingDone = true;
            }
        });
        collageOperationView.setOnTextStickerDoubleClick(new CollageOperationView.OnTextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(final StickerEntry stickerEntry) {
                try {
                    StickerItem sticker = stickerEntry.getSticker();
                    final boolean isFormHistory = sticker.fromHistory;
                    // A sticker that is not a TextStickerView throws here and is only logged by
                    // the catch below.
                    final StickerTextView strokeTextView = ((TextStickerView) sticker).stickerTextView;

                    if (strokeTextView != null) {
                        AddTextEditAct.editBounds = collageOperationView.computeBounds(collageOperationView.getWidth(), true);
                        AddTextView.editBounds = collageOperationView.computeBounds(collageOperationView.getWidth(), true);

                        Intent intent = new Intent(TemplateCollageActivity.this, AddTextActivity.class);
                        intent.putExtra("width", collageOperationView.getWidth());
                        intent.putExtra("height", collageOperationView.getHeight());
                        mUserClick = true;

                        startActivity(intent);
                        overridePendingTransition(CommonRes.AnimRes.animation_enter_alpha, CommonRes.AnimRes.animation_end_alpha);

                        Matrix matrix = stickerEntry.getMatrix();
                        float[] f = new float[9];
                        matrix.getValues(f);
                        Matrix matrix1 = stickerEntry.getInitialMatrix();
                        float[] bf = new float[9];
                        matrix1.getValues(bf);
                        // The edit view is shown at 0.8 of the sticker's initial scale, not its
                        // current scale.
                        strokeTextView.setScaleX(0.8f * bf[Matrix.MSCALE_X]);
                        strokeTextView.setScaleY(0.8f * bf[Matrix.MSCALE_Y]);
                        if (isFormHistory) {
                            // The net effect is the matrix x translation minus 10% of the width,
                            // which keeps the 0.8-scaled view centred. For example, a width of 200
                            // shifts it 20 px left. Stickers from history measure with the bean's
                            // text width, others with the view width.
                            strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (f[Matrix.MTRANS_X] - strokeTextView.getTranslationX()) - (sticker.textStickerBean.getTextWidth() - 0.8f * sticker.textStickerBean.getTextWidth()) / 2);
                        } else {
                            strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (f[Matrix.MTRANS_X] - strokeTextView.getTranslationX()) - (strokeTextView.getWidth() - 0.8f * strokeTextView.getWidth()) / 2);
                        }
                        strokeTextView.setTranslationY(strokeTextView.getTranslationY() + (f[Matrix.MTRANS_Y] - strokeTextView.getTranslationY()) - (strokeTextView.getHeight() - 0.8f * strokeTextView.getHeight()) / 2);
                        strokeTextView.setRotation(stickerEntry.rotation);
                        // The edit event is posted 200 ms after AddTextActivity starts.
                        // fromHistory is cleared afterwards, so only the first edit uses the
                        // history width.
                        collageOperationView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", "edit_text");
                                map.put("text_sticker", strokeTextView);
                                map.put("is_form_history", isFormHistory);
                                map.put("textStickeBean", sticker.textStickerBean);
                                EventBus.getDefault().post(map);
                                sticker.fromHistory = false;
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        collageOperationView.setOnBlurBgChangeListener(new CollageOperationView.OnBlurBgChangeListener() {
            @Override
            public void onBlurBgChange(Bitmap blurBgBitmap) {
                Logger.info("onBlurBgChange");

            }
        });

        if (isdiy) {
            collageOperationView.setDiyStickerListener(new CollageOperationView.DiyStickerListener() {
                @Override
                public void selectDiySticker(ShadowStickerView sticker) {

                    if (coloradapter != null && framercolorrl.getVisibility() == View.VISIBLE && sticker != null) {
                        coloradapter.setSelectedPosition(getFrameColorPosition(sticker.getColor()));
                        // Converts the border width back into seekbar progress. For example, a
                        // border width of 3 px at density 2 gives 3 / 1.5 / 2 * 20 = 20.
                        float pav = (float) (sticker.getBorderWidth() / 1.5f / AppConfig.density) * 20;
                        framer_color_seekbar.setProgress((int) (pav));
                    }
                    if(collageOperationView!=null&&singlePicBarView_diy!=null){
                        singlePicBarView_diy.setPng(collageOperationView.getCurrentPng());
                    }
                }

                @Override
                public void noSelect() {

                }
            });
            collageOperationView.setDownUpListener(new CollageOperationView.DownUpListener() {
                @Override
                public void onImageDown(StickerItem stickerItem) {
                    if (square_top_bar != null) {
                        // The top bar fades only if the press is still held after 100 ms.
                        // onUpOrCancel clears the flag, so a quick tap never fades it.
                        mShowDiyTopBarAnimation = true;
                        square_top_bar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mShowDiyTopBarAnimation && square_top_bar != null && square_top_bar.getVisibility() == View.VISIBLE && historyDataBean.scaleW == -1) {
                                    ViewCompat.animate(square_top_bar).alpha(0).setDuration(300);
                                }
                            }
                        }, 100);
                    }
                }

                @Override
                public void onUpOrCancel() {
                    mShowDiyTopBarAnimation = false;
                    if (square_top_bar != null && square_top_bar.getVisibility() == View.VISIBLE) {
                        // Restores the bar only if it was faded, and only for the free diy size.
                        if (square_top_bar.getAlpha() != 1f && historyDataBean.scaleW == -1) {
                            ViewCompat.animate(square_top_bar).alpha(1f).setDuration(200);
                        }
                    }
                }
            });
        }

    }

    private void initScale() {
        MaxShowWidth = DensityUtil.getScreenWidth(this);
        // The height starts equal to the width (square) until changesize recomputes it.
        MaxShowHeight = MaxShowWidth;

        if (isdiy) {
            scalepos = 0;
            changesize(-1, -1);
            CLICK_OPTIONS = CLICK_OPTIONS + "diy";
            tongji = tongji + "diy";

        } else if (isonepic) {

            scalepos = 1;
            changesize(1, 1);
            CLICK_OPTIONS = CLICK_OPTIONS + "picone";
            tongji = tongji + "picone";
        } else {
            scalepos = 0;
            changesize(1, 1);
            tongji = tongji + "collage";
        }

    }

    // (-1, -1) is the free diy size, (0, 0) takes the size of the first picture
    private void changesize(float w, float h) {
        // Stored before any branch runs. Other code, such as the diy top bar fade, checks scaleW
        // == -1 to detect the free size.
        historyDataBean.scaleW = w;
        historyDataBean.scaleH = h;

        // Free size uses the screen height minus 105dp and the ad height. The ad height is 0 on
        // small screens, where the ad is hidden. In diy mode the window height replaces this
        // result.
        if (w == -1 && w == h) {
            int adHeight = (int) getResources().getDimension(CommonRes.DimenRes.ad_height);
            if (AppConfig.isSmallScreen()) {
                adParent.setVisibility(View.GONE);
                adHeight = 0;
            }
            MaxShowHeight = DensityUtil.getScreenHeight(getBaseContext()) - DensityUtil.dpToPxWithContext(getBaseContext(), 105) - adHeight;
            if (isdiy) {
                MaxShowHeight = DensityUtil.getWindowHeight(getWindowManager());
            }
            CollageConfig.setSize(MaxShowWidth, MaxShowHeight);
            CollageConfig.apply(getApplication());
        } else if (w == h && w == 0) {
            Bitmap bitmap = null;
            try {
                StickerEntry stickerEntry = (StickerEntry) collageOperationView.getSurfaceView().getDiyStickers().get(0);
                bitmap = stickerEntry.getSticker().getBitmap();
                changesize(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }

            collageOperationView.setIsdiyeditor(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                collageOperationView.setonepicshow(bitmap);
            }
        } else if (w == h) {
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            CollageConfig.apply(getApplication());
        } else if (w < h) {
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            int bannerAdHeight = (int) getResources().getDimension(CommonRes.DimenRes.size50);
            if (AppConfig.isSmallScreen() || isdiy || ProStatus.isPro(AppConfig.applicationContext)) {
                bannerAdHeight = 0;
                adParent.setVisibility(View.GONE);
            }
            MaxShowHeight = ScreenUtil.getScreenRealHeight(getBaseContext()) - AppConfig.dpToPx(45f) - AppConfig.dpToPx(60f) - DensityUtil.getNavigationBarHeight(AppConfig.applicationContext) - bannerAdHeight;

            Logger.info("内布局的高度 " + MaxShowHeight);

            collageLl.post(new Runnable() {
                @Override
                public void run() {
                    collageLl.getHeight();
                    Logger.info("外布局的高度 " + MaxShowHeight);
                }
            });

            // Fits the w:h ratio inside MaxShowWidth x MaxShowHeight. For example, with 3:4, a
            // width of 1080 and a height of 1500, 1500 * 3 / 4 = 1125 is wider than 1080, so the
            // canvas is 1080 x 1440. With a height of 1200 it is 900 x 1200.
            if (MaxShowHeight * w / h > MaxShowWidth) {
                CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
                Logger.info("设置布局的高度 720," + 720.0f * h / w);
            } else {
                CollageConfig.setSize(MaxShowHeight * w / h, MaxShowHeight);
                Logger.info("设置布局的高度 " + MaxShowHeight * w / h + "," + MaxShowHeight);
            }
            CollageConfig.apply(getApplication());
        } else {
            // Landscape ratios always take the full width. For example, 16:9 on a width of 1080
            // gives a height of 1080 * 9 / 16 = 607.5.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
            CollageConfig.apply(getApplication());
        }
        // Reduces to sqrt(canvasHeight / canvasWidth). For example, a 1080 x 1440 canvas gives
        // sqrt(1.333), about 1.155, and a square canvas gives 1.
        float sqrt = (float) Math.sqrt(CollageConfig.canvasWidth * CollageConfig.canvasHeight / (CollageConfig.canvasWidth * CollageConfig.canvasWidth));
        CollageOperationView.sizeRatio = sqrt;

        CanvasCenter.centerX = (int) CollageConfig.canvasWidth / 2;
        CanvasCenter.centerY = (int) CollageConfig.canvasHeight / 2;

        if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
            return;
        }
    }

    private void clickShareBtn() {
        if (!AppConfig.tryLockClick()) return;
        Intent intent = new Intent(this, ShareActivity.class);
        // Drops the reference to the previous preview without recycling it, because other holders
        // may still use it.
        if (AppConfig.previewBitmap != null && !AppConfig.previewBitmap.isRecycled()) {
            AppConfig.previewBitmap = null;
        }
        AppConfig.previewBitmap = collageOperationView.getResultBitmap();
        AppConfig.isHomeStarted = isonepic && scalepos == 0 && CropForOnepicActivity.a;
        mUserClick = true;
        // A resumed draft does not overwrite the saved favourites.
        if (!mFromDraft) {
            saveUserFavorite();
        }
        // Must run after previewBitmap is set, because history saves that bitmap.
        saveHistory(AppConfig.previewBitmap);
        saveDraft();

        startActivity(intent);
        setlocalvalue();
        AppConfig.getHelper().trackEvent("[Edit] Click Share");

        try {
            CollageTemplate mTemplate = (CollageTemplate) CollageTemplateFactory.getInstance(getApplication()).getTemplatesForCount(uriList.size()).get(templateNumber);
            if (uriList != null) {
                uriList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载用户喜好
     */
    private void loadUserFavorite() {
        SharedPreferences sp = getSharedPreferences("user_favorite", MODE_PRIVATE);
        // There is one favourite per mode, matching the keys written by saveUserFavorite.
        String fieldName = isdiy ? "key_favorite_diy" : isonepic ? "key_favorite_one_pic" : "key_favorite_collage";
        String json = sp.getString(fieldName, "");
        // No saved favourite: the 400 sentinels and the defaults stay in place.
        if ("".equals(json)) {
            return;
        }
        UserFavoriteBean bean = new Gson().fromJson(json, UserFavoriteBean.class);
        if (bean != null) {
            mUserBgColorIndex = bean.getBgColorIndex();
            mUserScaleW = bean.getScaleW();
            mUserScaleH = bean.getScaleH();
            mUserMaxShowWidth = bean.getMaxShowWidth();
            mUserMaxShowHeight = bean.getMaxShowHeight();
            mUserScalePos = bean.getScalePos();
            mIsFavorite = true;
        }
        if (uriList == null) return;
        templateName = sp.getString(uriList.size() + "_name", "");
        if (!"".equals(templateName)) {
            templateNumber = sp.getInt(uriList.size() + "_index", 0);
            mIsUserTemplate = true;
        }
        // A draft keeps its own shadow setting.
        if (!mFromDraft) {
            isShowShadow = sp.getBoolean("key_collage_shadow", true);
        }
    }

    private CollageTemplate doUserTemplate(CollageTemplateFactory factory) {
        return factory.getTemplate(uriList.size(), templateName);
    }

    /**
     * 配置用户背景图片操作
     */
    private void doUserFavoriteBg() {
        // 400 means no saved choice. This branch only swaps in the mode's default index and
        // applies nothing in this call. 0xffffffff is -1 as an int, so the collage default later
        // falls into the negative colour branch.
        if (mUserBgColorIndex == 400) {
            if (isdiy) {
                mUserBgColorIndex = 0xE4D8C0;
            } else if (isonepic) {
                mUserBgColorIndex = 200;
            } else {
                mUserBgColorIndex = 0xffffffff;
            }
        } else if (mUserBgColorIndex == 200) {
            if (backBg != null) {
                collageOperationView.setBgImage((BgImageRes) null);
                backBg.setUri(uriList.get(0));
                backBg.setBlurLevel(30);
                backBg.setMode(4);
            }
        } else if (mUserBgColorIndex < 0) {
            collageOperationView.setbgcolor(mUserBgColorIndex);
            backBg.setMode(5);
        }
    }

    /**
     * 设置用户缩放比例
     */
    private void doUserFavoriteScale() {
        // The saved maxima must be restored first, because changesize sizes the canvas from
        // MaxShowWidth and MaxShowHeight.
        MaxShowWidth = mUserMaxShowWidth;
        MaxShowHeight = mUserMaxShowHeight;
        scalepos = mUserScalePos;
        changesize(mUserScaleW, mUserScaleH);
    }

    /**
     * 加载完成后处理用户喜好
     */
    private void doUserFavoriteScaleAfterLoading() {
        // Only one-picture mode has work here. scalepos 0 means the picture's own ratio, which
        // needs the loaded sticker bitmap and so has to wait for loading. 400 means no saved
        // position.
        if (isonepic) {
            if (scalepos == 0) {
                changesize(0, 0);
                collageOperationView.resetLayout();
                bottomBarView.showBar();
                collageOperationView.setOnePicMode(true);
            } else if (scalepos != 400) {
                CollageSizeUtils.adjustLayout(collageOperationView);
                setStickerMoved(false);
            }
        }

    }

    /**
     * 保存用户喜好
     */
    private void saveUserFavorite() {
        // A random background is saved as 400, so the next session falls back to the mode default
        // instead of repeating it.
        if (mIsRandomBg) {
            mUserBgColorIndex = 400;
        }
        // These keys must match the ones read in loadUserFavorite.
        String field = isdiy ? "key_favorite_diy" : isonepic ? "key_favorite_one_pic" : "key_favorite_collage";
        UserFavoriteBean userFavoriteBean = new UserFavoriteBean();
        userFavoriteBean.setBgColorIndex(mUserBgColorIndex);
        userFavoriteBean.setScaleW(historyDataBean.scaleW);
        userFavoriteBean.setScaleH(historyDataBean.scaleH);
        userFavoriteBean.setMaxShowWidth(MaxShowWidth);
        userFavoriteBean.setMaxShowHeight(MaxShowHeight);
        userFavoriteBean.setScalePos(historyDataBean.scalePos);
        String value = new Gson().toJson(userFavoriteBean);
        SharedPreferences sp = getSharedPreferences("user_favorite", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(field, value);
        // The template name, template index and shadow flag are kept only for collages, under keys
        // by picture count such as "3_name" and "3_index".
        if (!isdiy && !isonepic) {
            edit.putString(uriList.size() + "_name", templateName);
            edit.putInt(uriList.size() + "_index", templateNumber);
            edit.putBoolean("key_collage_shadow", isShowShadow);
        }
        edit.apply();
    }

    private void saveDraft() {
        // Drafts are kept only for the app whose name equals AppConfig.fotoCollageName.
        if(!AppConfig.appName.equals(AppConfig.fotoCollageName))return;
        String path = ResourceLoaderBase.getFileByName("/.draft").getPath();
        String draftFilePath = path + "/draft.json";
        String json = AppConfig.readTextFile(draftFilePath);
        List<DraftBean> draftList;
        // A missing or unreadable draft file starts a new empty list.
        try {
            draftList = new Gson().fromJson(json, new TypeToken<List<DraftBean>>() { }.getType());
        } catch (Exception e) {
            draftList = new ArrayList<>();
        }
        if (draftList == null) {
            draftList = new ArrayList<>();
        }
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The date and time are not zero-padded, for example 9:5:7.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String date = year + "-" + month + "-" + day;
        String time = hour + ":" + minute + ":" + second;

        boolean hasSame = false;
        DraftBean sameDraft = null;
        try {
            // A draft with the same id is moved to the front, so the list stays most-recent-first.
            for (DraftBean draft : draftList) {
                if (draft.getId().equals(mDraft.getId())) {
                    sameDraft = draft;
                    hasSame = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasSame && sameDraft != null) {
            if (sameDraft.getDate().equals(sameDraft.getTime())) {
                sameDraft.setDisplayDate(date);
            }
            draftList.remove(sameDraft);
            draftList.add(0, sameDraft);
        }
        if (!hasSame) {
            // 0 = diy, 2 = collage, 1 = one picture
            int type;
            if (isdiy) {
                type = 0;
            } else if (isCollage) {
                type = 2;
            } else {
                type = 1;
            }
            mDraft.setDate(date);
            mDraft.setTime(time);
            mDraft.setTimestamp(currentTimeMillis);
            mDraft.setType(type);
            mDraft.setDisplayDate(date);
            draftList.add(0, mDraft);
        }
        String value = new Gson().toJson(draftList);
        AppConfig.writeTextFile(draftFilePath, value);
    }
}
