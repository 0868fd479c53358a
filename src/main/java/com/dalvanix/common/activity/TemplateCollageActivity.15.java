package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.screen.DensityUtil;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.network.NetworkState;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import com.example.ad.AdBanner;
import com.example.module_adview_google.activity.AdMobHelper;
import com.logger.core.Logger;
import com.dalvanix.common.R;
import com.dalvanix.common.utils.CollageSizeUtils;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.pattern.BgPatternView;
import com.dalvanix.pattern.PatternBannerManager;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {

    private RelativeLayout adView;
    public boolean isCollage;
    private View adParent;

    private FrameLayout collageLl;
    private RelativeLayout bottommenu;
    CollageOperationView collageOperationView;

    private BgPatternView patternView;
    private com.dalvanix.common.widget.BottomBarView bottomBarView;

    private com.example.ad.AdBanner adBannerutil;
    private com.dalvanix.textsticker.instatetext.textview.InstaTextView instaTextView;

    private com.dalvanix.newsticker.sticker.StickerPanel stickerView;
    private com.dalvanix.module_bgview.newbgview.BgSelectView  bgView;
    private RelativeLayout  frameparent;
    private RelativeLayout  stickerparent;
    private RelativeLayout patternparent;


    public NewCutoutActivity.DIY DiyType = null;

    private RelativeLayout bottomparent;

    private int headHeight;
    private int bottomHeight;


    boolean mirror = false;
    boolean flip = false;
    private View btn_template_pro;

    private PopupWindow mCropPop;
    private boolean mPopIsShow;

    private void showCropDialog() {
        mPopIsShow = true;
        View   rootView=   ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The popup and its click listeners are built only once. Later calls only show the
        // existing popup again.
        if (mCropPop == null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = (int)(AppConfig.density*60.0F);
            mCropPop = new PopupWindow(width, height);

            View inflate = View.inflate(this, R.layout.crop_pop_layout, null);
            ImageView crop = (ImageView) inflate.findViewById(R.id.pop_crop);
            ImageView shapeCrop = (ImageView) inflate.findViewById(R.id.pop_shape_crop);
            ImageView mirror = (ImageView) inflate.findViewById(R.id.pop_mirror);
            ImageView flip = (ImageView) inflate.findViewById(R.id.pop_flip);
            mCropPop.setContentView(inflate);
            // Not focusable and not outside-touchable, so touches outside the popup still reach
            // the activity underneath.
            mCropPop.setOutsideTouchable(false);
            mCropPop.setFocusable(false);

            mCropPop.setBackgroundDrawable(getResources().getDrawable( R.color.transparent));
            mCropPop.setAnimationStyle(R.style.bottom_popwin_anim_style);

            // The y offset lifts the popup above the bottom menu plus the navigation bar. Its
            // height is 60dp in pixels, for example 180px at density 3.
            mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight() + getNavigationBarHeight());
            crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setFirebase("Crop Crop");
                    hideCropPop();

                    croppic(false);
                }
            });
            shapeCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setFirebase("Crop Shape");
                    hideCropPop();

                    croppic(true);
                    DiyType = NewCutoutActivity.DIY.ONEPIC;
                }
            });
            mirror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFirebase("Mirror");
                    // The qualified names are required because the local ImageViews named mirror
                    // and flip shadow these boolean fields.
                    TemplateCollageActivity.this.mirror = !TemplateCollageActivity.this.mirror;
                    selectstickerchange(true);
                }
            });
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFirebase("Flip");
                    TemplateCollageActivity.this.flip = !TemplateCollageActivity.this.flip;
                    selectstickerchange(false);
                }
            });
        }  else {
            mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight() + getNavigationBarHeight());
            Logger.log( "bottommenu.getHeight() + getNavigationBarHeight()  " + (bottommenu.getHeight() + getNavigationBarHeight()));
        }

        bottomBarView.onPopupShow();
    }

    private void hideCropPop() {
        mPopIsShow = false;
        // The bottom bar is told about the dismiss only when a popup exists, but mPopIsShow is
        // cleared in every case.
        if (mCropPop != null) {
            mCropPop.dismiss();
            bottomBarView.onPopupDismiss();
        }
    }


    private int getNavigationBarHeight() {
        return DensityUtil.getNavigationBarHeight(this);
    }


    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        // Events without a "type" entry are ignored.
        String msg = (String) map.get("type");
        if (msg == null) return;
        if (msg.equals("AddStickerFinish")) {
            boolean flag = (Boolean) map.get("value");
            // Only a true value re-renders the selected bitmap.
            if (flag == true) {
                changeselbit(true);
            }
        } else if (msg.equals("AddFilterFinish")) {
            changeOnepicFilter();
        } else if (msg.equals("refresh_text_bit")) {
            final StickerTextView view = (StickerTextView) map.get("text_sticker_view");
            //把之前的删掉
            List<StickerEntry> stickers = collageOperationView.getSurfaceView().getStickers();
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited. Entries tagged "fordiy" are skipped before the cast to TextStickerView. The
            // match is by reference to the same StickerTextView instance.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (!"fordiy".equals(stickers.get(i).getSticker().tag)) {
                    if (view == ((TextStickerView) stickers.get(i).getSticker()).textView) {
                        stickers.remove(i);
                        Logger.log(" i  = " + i);
                    }
                }
            }
            Logger.log( "view.getText() = " + view.getText().toString());
            // With empty text the old sticker is still removed above, so clearing the text deletes
            // the sticker from the collage.
            if (!TextUtils.isEmpty(view.getText().toString())) {
                try{
                    addTextStick(view);
                }catch (Exception e) {
                    Logger.logException ( e) ;
                }
            }


        } else if (msg.equals("updateMaterial")) {
            BannerType type = (BannerType) map.get("value");
            if (type == BannerType.Bg) {
                if (bgView != null) bgView.refreshMaterial();
            } else if (type == BannerType.Sticker) {
                if (stickerView != null) stickerView.refreshMaterial();
            } else if (type == BannerType.Pattern) {
                // The shared pattern banner list is reloaded even when no pattern view exists yet.
                PatternBannerManager.loadBanners(AppConfig.applicationContext);
                if (patternView != null)
                    patternView.refreshMaterial();
            } else if (type == BannerType.Font) {
                // Fonts are reloaded before the text view refreshes its list.
                FontManager.reload();
                if (instaTextView != null) instaTextView.refreshFonts();
            }

        } else if (msg.equals("skipMaterial")) {
            BannerType type = (BannerType) map.get("value");
            String icon = (String) map.get("icon");
            if (type == BannerType.Bg) {
                if (bgView != null) bgView.skipToMaterial(icon);
            } else if (type == BannerType.Sticker) {
                if (stickerView != null) stickerView.skipToMaterial(icon);
            } else if (type == BannerType.Pattern) {
                PatternBannerManager.loadBanners(AppConfig.applicationContext);
                if (patternView != null) patternView.skipToMaterial(icon);
            } else if (type == BannerType.Font) {
            }
        }
    }
 private void addTextStick(StickerTextView view){


     int w = (int) view.getWidth() ;
     int h = (int) view.getHeight();
     // Renders the text view at 0.8 scale onto a full-size bitmap, then keeps only the scaled
     // top-left area. For a 200x100 view that is a 160x80 crop, and the +0.5f rounds to the
     // nearest pixel. A zero width or height makes createBitmap throw, and the caller's try block
     // logs it, so no sticker is added.
     Bitmap eb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
     Canvas c = new Canvas(eb);

     Matrix matrix = new Matrix();
     matrix.setScale(0.8f, 0.8f);
     c.setMatrix(matrix);
     view.draw(c);
     int cw = (int) (w * 0.8f + 0.5f);
     int ch = (int) (h * 0.8f + 0.5f);
     Bitmap  b = Bitmap.createBitmap(eb, 0, 0, cw, ch);
     eb.recycle();
     RectF rectf = view.getRect();

     collageOperationView.addSticker(b, rectf.centerX(), rectf.centerY(), false, 1, "text_sticker",view);

 }

    public void updateAdjust() {
        if(collageOperationView==null )return;
        // Any adjustment marks the save state as edited.
        getSaveClickBean().setEdited(true);
        // Padding and margin are reapplied on every call. Layouts that report no padding get -1f
        // instead of the stored padding.
        if (!collageOperationView.getPuzzle().getLayoutInfo().hasNoPadding()) {
            collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
            collageOperationView.applyMargin(collageOperationView.getMarginLayout(),  false);
        } else {
            collageOperationView.setAllpadding2(-1f);
            collageOperationView.applyMargin(collageOperationView.getMarginLayout(),  false);
        }

        // A round of zero is left as it is. Layouts that report no round get the near-zero value
        // instead of the stored round.
        if (collageOperationView.getLayoutRound() != 0) {
            if (!collageOperationView.getPuzzle().getLayoutInfo().hasNoRound())
                collageOperationView.setLayoutRound(collageOperationView.getLayoutRound());
            else
                collageOperationView.setLayoutRound(0.0009f);// near-zero, non-zero round value
        }
    }


    private ImageView mButtonQuickLeft;
    private ImageView mButtonQuickRight;
    private ImageView mButtonQuickTop;
    private ImageView mButtonQuickBottom;
    private ImageView mButtonQuickCenter;
    private ImageView mButtonQuickFill;
    private LinearLayout mQuickButtonLayout;
    private int mLastQuickType = 0;// default 0; 53 left, 54 right, 55 top, 57 bottom, 58 fit, 59 fill

    private void initQuickButton() {
        mQuickButtonLayout = (LinearLayout) findViewById(R.id.quick_button_layout);
        mButtonQuickLeft = (ImageView) findViewById(R.id.button_quick_left);
        mButtonQuickRight = (ImageView) findViewById(R.id.button_quick_right);
        mButtonQuickTop = (ImageView) findViewById(R.id.button_quick_top);
        mButtonQuickBottom = (ImageView) findViewById(R.id.button_quick_bottom);
        mButtonQuickCenter = (ImageView) findViewById(R.id.button_quick_center);
        mButtonQuickFill = (ImageView) findViewById(R.id.button_quick_fill);
        mButtonQuickLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick action records its code in mLastQuickType and clears the moved flag,
                // so the flag reflects only dragging done after the last quick action.
                CollageSizeUtils.alignToStart(collageOperationView);
                mLastQuickType = 53;
                setStickerMoved(false);
            }
        });
        mButtonQuickRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToEnd(collageOperationView);
                mLastQuickType = 54;
                setStickerMoved(false);
            }
        });
        mButtonQuickTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToStart(collageOperationView);
                mLastQuickType = 55;
                setStickerMoved(false);
            }
        });
        mButtonQuickBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToEnd(collageOperationView);
                mLastQuickType = 57;
                setStickerMoved(false);
            }
        });
        mButtonQuickCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fit swaps to showing the fill button, and fill swaps back to the center button,
                // so only one of the two is visible at a time.
                CollageSizeUtils.fit(collageOperationView);
                setQuickCenterVisibility(false);
                mLastQuickType = 58;
                setStickerMoved(false);
            }
        });
        mButtonQuickFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.fill(collageOperationView);
                setQuickCenterVisibility(true);
                mLastQuickType = 59;
                setStickerMoved(false);
            }
        });
    }

    private void showQuickButtonLayout() {
        // The early return keeps a repeated call from restarting the fade. Alpha is set to 0
        // before the view becomes visible so that it fades in rather than appearing at full
        // opacity.
        if (mQuickButtonLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mQuickButtonLayout.setAlpha(0F);
        mQuickButtonLayout.setVisibility(View.VISIBLE);
        ViewCompat.animate(mQuickButtonLayout)
                .alpha(1F);
    }

    private void hiddenQuickButtonLayout() {
        if (mQuickButtonLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        // The view turns INVISIBLE only after the fade ends. INVISIBLE keeps the layout space it
        // occupies.
        ViewCompat.animate(mQuickButtonLayout)
                .alpha(0F)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mQuickButtonLayout.setVisibility(View.INVISIBLE);
                    }
                });
    }


    private void setQuickButtonVisibility() {

        // Posted so the measured sizes are read after layout. The view's aspect ratio is compared
        // with the first DIY sticker bitmap's. For example, a 1080x1080 view (1.0) against an
        // 800x1200 bitmap (0.67) gives type 1, which shows left/right and hides top/bottom. A
        // taller bitmap ratio gives type 2, the reverse.
        collageOperationView.post(new Runnable() {
            @Override
            public void run() {
                int type = 1;

                try {
                    Bitmap firstStickerBitmap = collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
                    if ((float) collageOperationView.getMeasuredWidth() / collageOperationView.getMeasuredHeight() >= (float) firstStickerBitmap.getWidth() / firstStickerBitmap.getHeight())
                        type = 1;
                    else
                        type = 2;

                    mButtonQuickLeft.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                    mButtonQuickRight.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                    mButtonQuickTop.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
                    mButtonQuickBottom.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setQuickCenterVisibility(boolean visibility) {
        mButtonQuickCenter.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mButtonQuickFill.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }
     private void setStickerMoved(boolean isMoved) {
         collageOperationView.getSurfaceView().getImageTransformPanel().moved = isMoved;
     }
     private boolean isStickerMoved() {
        return collageOperationView.getSurfaceView().getImageTransformPanel().moved;
     }

    public String getKey(int adidx) {
        // Index 0 is the native banner key and index 1 is the adaptive one. DIY takes precedence
        // over one-pic. Any other index falls back to the plain edit banner key.
        switch (adidx) {
            case 0:
                return isdiy ? NetworkState.getInstance().getString("nativebanner_edit_diy")
                        : isonepic ?NetworkState.getInstance().getString("nativebanner_edit_onepic")
                        : NetworkState.getInstance().getString("nativebanner_edit");
            case 1:
                return isdiy ? NetworkState.getInstance().getString("editBannerkey_diy")
                        : isonepic ?NetworkState.getInstance().getString("editBannerKey_onepic")
                        : NetworkState.getInstance().getString("editBannerkey");
            default:
                return NetworkState.getInstance().getString("editBannerkey");
        }
    }

    private boolean isdiy = false;
    private boolean isonepic = false;

    private void initAd() {
        // Default margins: 45dp header, 60dp bottom (90px and 120px at density 2). The header
        // grows to 100dp only when a banner ad is requested.
        headHeight = AppConfig.dpToPx(45.0F);
        bottomHeight = AppConfig.dpToPx(60.0F);
        collageOperationView.getSurfaceView().setIsCollage(isCollage);
        // Small screens never load a banner and keep the 45dp header.
        if (AppConfig.isSmallScreen()) {
            adParent.setVisibility(View.GONE);
        } else if (!ProStatus.isPro(AppConfig.applicationContext) && !AppConfig.isDebug && !isdiy) {
            headHeight = AppConfig.dpToPx(100.0F);
            Map<String,String> keyMap=new HashMap<>();
            keyMap.put("GoogleNative",getKey(0));
            keyMap.put("GoogleAdaptive",getKey(1));
            adBannerutil = new AdBanner(TemplateCollageActivity.this, keyMap);
            adBannerutil.setAdListener(new AdBanner.AdListener() {
                @Override
                public void loaded(View adView) {
                    Logger.log ( "loaded 加载");
                    addView(adView);
                }

                @Override
                public void loadError() {
                    hideAd();
                }
            });
            adBannerutil.loadAd();
        } else {
            // This branch covers pro users, debug builds and DIY mode: no ad area and no pro
            // button.
            adParent.setVisibility(View.GONE);
            btn_template_pro.setVisibility(View.GONE);
        }
        // DIY mode drops both margins to zero after the ad decision, which overrides any header
        // height set above.
        if (isdiy) {
            headHeight = 0;
            bottomHeight = 0;
        }
        collageLl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams collageParams = (RelativeLayout.LayoutParams) collageLl.getLayoutParams();
        collageParams.setMargins(0, headHeight, 0, bottomHeight);
        collageLl.setLayoutParams(collageParams);
    }

    private void addView(View view2) {
        if (view2 != null) {
            adView.removeAllViews();
            adView.addView(view2);
            // The ad is inserted, but its parent stays hidden while any of these panels is
            // visible.
            if((stickerparent != null && stickerparent.getVisibility() ==View.VISIBLE)||
                    (bottomparent != null && bottomparent.getVisibility() ==View.VISIBLE)||
                    (patternparent != null && patternparent.getVisibility() ==View.VISIBLE)||
                    (frameparent != null && frameparent.getVisibility() ==View.VISIBLE)) {
                return;
            }
            adParent.setVisibility(View.VISIBLE);
        }

    }

    private void hideAd() {
        adParent.setVisibility(View.GONE);
    }



    private void initEditBackToGalleryAd() {

        // The unit id depends on the app name, then on one-pic versus DIY versus collage, then on
        // isLandscape.
        AdMobHelper.loadBackAd(this,
                AppConfig.appName.equals(AppConfig.collageMakerName)?"ca-app-pub-0000000000000000~0000000000":NetworkState.getInstance().getString("Appkey"),
                AppConfig.appName.equals(AppConfig.collageMakerName)?
                        (isonepic ? (AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000")
                                : (isdiy?(AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000")
                                :(AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000"))):
                        AppConfig.appName.equals(AppConfig.photoEditorName)?"ca-app-pub-0000000000000000/0000000000":
                        AppConfig.appName.equals(AppConfig.inSquareName)?
                                (isonepic? "ca-app-pub-0000000000000000/0000000000": "ca-app-pub-0000000000000000/0000000000" )
                                :(isonepic ? (AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_OnePic_Back"):NetworkState.getInstance().getString("OnePic_Back"))
                                :(isdiy?(AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_Diy_Back"):NetworkState.getInstance().getString("Diy_Back"))
                                :(AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_Collage_Back"):NetworkState.getInstance().getString("Collage_Back"))))
               );



    }
    private void initFacebookInterstitialBack() {
        // backAd is a static shared instance. It is created once, but a load is started on every
        // call, with the id chosen by mode.
        if(com.example.ad.InterstitialAd.backAd==null) {
            com.example.ad.InterstitialAd.backAd = new com.example.ad.InterstitialAd();
        }
        if(isonepic){
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }else if(isdiy){
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }else{
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }
    }
    private  void initFacebookInterstitialSave() {
        // saveAd is created and loaded only on the first call. Later calls do nothing.
        if(com.example.ad.InterstitialAd.saveAd==null) {
            com.example.ad.InterstitialAd.saveAd = new com.example.ad.InterstitialAd ();
            com.example.ad.InterstitialAd.saveAd.load("000000000000000_0000000000000000");
        }
    }
    private void initSaveAd() {

        // The app name decides whether the app key comes from NetworkState or from the fixed
        // value.
        String key1 = !AppConfig.appName.equals(AppConfig.collageMakerName)?NetworkState.getInstance().getString("Appkey"):"ca-app-pub-0000000000000000~0000000000";
        String key2 = (AppConfig.appName.equals(AppConfig.collageMakerName))?"ca-app-pub-0000000000000000/0000000000":
                (AppConfig.appName.equals(AppConfig.fotoCollageName))?(AppConfig.isLandscape?NetworkState.getInstance().getString("Save_Developing_chaping"):NetworkState.getInstance().getString("Save_chaping"))
                        :NetworkState.getInstance().getString("Save_chaping");
        Logger.log ("初始化 "+key2);
        AdMobHelper.loadSaveAd(this, key1, key2);


    }
    private void initFrameLayoutIcon(){
        for (int i = 0; i < frameList.size(); i++) {
            frameList.get(i).getLayoutBannerOnline();
        }
    }
}
