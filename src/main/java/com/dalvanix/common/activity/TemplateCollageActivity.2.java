package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bean.history.HistoryStickeBean;
import midatix.github.com.base_libs.bean.history.HistoryTemplateBean;
import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.bean.history.ImageBean;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.res.type.BgSourceType;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.view.DragAlertView;
import com.debug.log.Logger;
import com.example.module_gallery.GalleryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy;
import com.dalvanix.common.R;
import com.dalvanix.common.bean.BackBgView;
import com.dalvanix.common.utils.DiyUtils;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.template.CollageTemplate;
import com.dalvanix.module_collage.template.TemplateLayer;
import com.dalvanix.module_collage.template.layout.PuzzleLayout;
import com.dalvanix.module_collage.template.layout.PuzzleLayoutBuilder;
import com.dalvanix.module_collage.template.layout.PuzzleLayoutMaker;
import com.dalvanix.module_collage.template.view.CollageLayoutView;
import com.dalvanix.pattern.PatternPagerView;
import com.dalvanix.pattern.RandomImgView;
import com.dalvanix.pattern.bean.PatternBean;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {


    /**
     * While this is true, iniPuzzle also sets up the collage background.
     */
    private boolean isCreate = true;


    public ArrayList<AdjustItem> list;


    CollageOperationView collageOperationView;



    private String templateName = "";

    private int bordertype = 0;

    int scalepos;
    private boolean isShowShadow = true;

    public DragAlertView drag_alert_view;
    public View question_mark, drag_alert_view_rl;

    private BottomBarView bottomBarView;
    public boolean isCollage;


    PatternPagerView patternLayout;


    /**
     * This is static, so it is shared by every instance of this activity.
     */
    public static boolean sNeedSaveImage = true;



    private DraftBean mDraft;

    private Bitmap mHistoryDateBitmap, mHistoryWeekBitmap;


    private BackBgView backBg;
    private boolean isChangeBlur = false;
    private int bgprogress = 30;

    public Bitmap mBitmap;

    public HistoryDataBean historyDataBean;


    private boolean isopen = false;


    private boolean isdiy = false, isonepic = false;

    private boolean mFromDraft = false;

    private boolean mIsRandomBg = false;

    /**
     * A value of -1 means no frame has been restored yet.
     */
    private int framePageIndexTemp = -1;
    private int framePositionTemp = -1;

    private boolean mIsUserTemplate = false;
    private int mUserBgColorIndex = 400;

    private int templateNumber;
    private ArrayList<Uri> uriList;



    private PatternBean bean;
    Bitmap randomBitmap;
    String randomFilePath;

    int randomLayout;
    int randomColor;






    private HistoryTemplateBean templateBeans;



    /**
     * Shows a warning and closes the editor.
     */
    private void loadHistoryError() {
        Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        finish();
    }


    /**
     * Reapplies a saved draft to the editor once loading is done. The scale reset and
     * sNeedSaveImage run even when there is no history bean.
     */
    private void doHistoryAfterLoading() {


        // This only runs when the selected mode matches the app name.
        if (!AppConfig.appName.equals(AppConfig.selectedMode)) {
            return;
        }

        if(collageOperationView==null){
            loadHistoryError();
            return;
        }

        if (isonepic && scalepos == 0) {
            changesize(0, 0);
            bottomBarView.resetScaleState();
            collageOperationView.setOriginalScale(true);
        }


        sNeedSaveImage = true;

        if (historyDataBean == null) {
            return;
        }


        // Margin, corner and padding settings apply only to template collages, not to diy or
        // single-picture mode.
        if (!isdiy && !isonepic) {
            setMarginChange(historyDataBean.margin);
            setRoundChange(historyDataBean.round);
            setPaddingChange(historyDataBean.padding);
        }


        collageOperationView.setFrame(historyDataBean.framePageIndex, historyDataBean.framePosition);
        framePageIndexTemp = historyDataBean.framePageIndex;
        framePositionTemp = historyDataBean.framePosition;


        mIsRandomBg = historyDataBean.isRandomBg;

        // A non-random background is read back from bg_history.jpg in the current photo folder.
        // Exceptions are caught, so a failure here does not stop the restore.
        if (!mIsRandomBg) {
            try {
                Bitmap oldBm = BitmapFactory.decodeFile(AppConfig.currentPhotoPath + "/bg_history.jpg");
                collageOperationView.setBackground(oldBm);
                backBg.setBackgroundBitmap(oldBm);
                backBg.setBgType(3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (!TextUtils.isEmpty(historyDataBean.randomFilePath)) {
                // Paths containing these two pattern names are loaded from assets; any other path
                // is read as a local file.
                if (historyDataBean.randomFilePath.contains("pattern_foto") || historyDataBean.randomFilePath.contains("pattern_hometime")) {
                    randomBitmap = BitmapLoader2.loadAssetBitmap(getResources(), historyDataBean.randomFilePath);
                } else {
                    randomBitmap = BitmapLoader2.loadLocalBitmap(this, historyDataBean.randomFilePath);
                }
                randomFilePath = historyDataBean.randomFilePath;

                randomLayout = historyDataBean.randomLayout;
                // The colour is rebuilt from its three saved components and is always fully
                // opaque.
                randomColor = Color.rgb(historyDataBean.randomRed, historyDataBean.randomGreen, historyDataBean.randomBlue);

                bean = new PatternBean();
                bean.setId(historyDataBean.patternId);
                bean.setIcon(historyDataBean.patternIcon);
                bean.setGroup(historyDataBean.patternGroup);
                bean.setIndex(historyDataBean.patternIndex);

                setRandomBg(randomBitmap, randomColor);

                // The restored pattern bitmap and its page and item selection are published
                // through static fields of RandomImgView.
                RandomImgView.resultBitmap = randomBitmap;
                RandomImgView.selectedPage = historyDataBean.patternPage;
                RandomImgView.selectedItem = historyDataBean.patternItem;


                AppConfig.getLogger().log("[Edit Menu Pattern] Use layout " + patternLayout);


                // backBg is created here only if it is still null.
                if (backBg == null) {
                    backBg = new BackBgView();
                }
                backBg.setRandomBitmap(randomBitmap);
                backBg.setRandomLayout(randomLayout);
                backBg.setRandomColor(randomColor);
                backBg.setPatternBean(bean);
                backBg.setBgType(2);


            }
        }


        List<Integer> fordiy_position_before_stick = new ArrayList<>();


        // The date and weekday bitmaps must exist before the stickers are restored, because
        // doHistoryTextAndStick swaps them in for "stickers/foto_1.png" and "stickers/foto_2.png".
        try {
            doHistoryDateAndWeekBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failure part way through leaves the stickers already added in place and is ignored.
        try {
            doHistoryTextAndStick(fordiy_position_before_stick);
        } catch (Exception ignored) {
        }


        // Move the leading "fordiy" stickers back to the positions they had in the saved list
        if (isdiy) {

            // This assumes the surface's sticker list already starts with the "fordiy" stickers,
            // at least as many as there are saved indices; otherwise subList throws.
            List<StickerEntry> stickerEntries = collageOperationView.getSurfaceView().getStickers();

            List<StickerEntry> fordiy_stickerList = new ArrayList<>(stickerEntries.subList(0, fordiy_position_before_stick.size()));
            stickerEntries.removeAll(fordiy_stickerList);


            // Saved indices ascend, so putting each entry back in order rebuilds the saved order.
            // Example: saved [0, 3] with A and B left gives [d0, A, B] and then [d0, A, B, d1].
            for (int i = 0; i < fordiy_stickerList.size(); i++) {
                StickerEntry fordiy_stickerEntry = fordiy_stickerList.get(i);
                StickerItem item = fordiy_stickerEntry.getSticker();
                item.setForDiy(true);
                ShadowStickerView drawSticker = (ShadowStickerView) item;
                drawSticker.setShowShadow(true);
                drawSticker.shadowAlpha = 100;
                // An index past the current size ends the loop, and that entry and the ones after
                // it are not put back into the list.
                if (i < fordiy_position_before_stick.size() && fordiy_position_before_stick.get(i) <= stickerEntries.size()) {

                    stickerEntries.add(fordiy_position_before_stick.get(i), fordiy_stickerEntry);

                } else {
                    break;
                }

            }

            collageOperationView.invalidate();
        }


        // This is posted to run after the current restore work finishes. Saved image i goes to
        // piece view i, so there must be at least as many piece views as saved images; any
        // exception is caught here.
        new Handler().post(new Runnable() {
            public void run() {

                try {
                    if (templateBeans.getImageBeans() != null) {
                        List<ImageBean> puzzleImages = templateBeans.getImageBeans();


                        Logger.log("\u6062\u590d\u7684\u6a21\u677f\u6570\u91cf " + puzzleImages.size());
                        List<CollageLayoutView> collageLayoutViews = collageOperationView.getCollageView().getLayoutPuzzle().getPieceViews();

                        for (int i = 0; i < puzzleImages.size(); i++) {
                            CollageLayoutView collageLayoutView = collageLayoutViews.get(i);
                            ImageBean imageBean = puzzleImages.get(i);

                            float[] matrix = imageBean.getImageMatrix();
                            Matrix imageMatrix = new Matrix();
                            imageMatrix.setValues(matrix);

                            float[] suppMatrix = imageBean.getSuppMatrix();
                            Matrix mSuppMatrix = new Matrix();
                            mSuppMatrix.setValues(suppMatrix);

                            collageLayoutView.setmSuppMatrix(mSuppMatrix);
                            collageLayoutView.setImageMatrix(imageMatrix);

                            Logger.log("\u65cb\u8f6c\u7684\u89d2\u5ea6 " + imageBean.getRotation());

                            collageLayoutView.setRotate(imageBean.getRotation());
                            collageLayoutView.setRotateTotal(imageBean.getRotation());
                            collageLayoutView.setSave(false);
                            collageLayoutView.invalidate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        collageOperationView.getSurfaceView().refreshStickers();
    }

    /**
     * Restores the saved text and image stickers; the indices of "fordiy" stickers are collected into the given list.
     */
    private void doHistoryTextAndStick(List<Integer> textHistoryPaths) {


        for (int i = 0; i < historyDataBean.stickers.size(); i++) {

            HistoryStickeBean sticke = historyDataBean.stickers.get(i);

            // "fordiy" entries are not rebuilt here; only their index in the saved list is
            // recorded, so the caller can reorder the existing diy stickers.
            if ("fordiy".equals(sticke.getType())) {
                textHistoryPaths.add(i);
                continue;
            }

            Bitmap bitmap = getLocalImageBitmap(sticke.getSourceType(), sticke.getImageFileName());


            if (sticke.getImageFileName().equals("stickers/foto_1.png")) {
                bitmap = mHistoryDateBitmap;
            } else if (sticke.getImageFileName().equals("stickers/foto_2.png")) {
                bitmap = mHistoryWeekBitmap;
            }


            // A sticker whose bitmap can't be loaded is dropped, for example a CACHE file that is
            // gone or a source type that is neither ASSERT nor CACHE.
            if (bitmap == null) {
                continue;
            }


            Matrix bgMatrix = new Matrix();
            Matrix suppMatrix = new Matrix();
            Matrix mUpLocalMatrix = new Matrix();

            bgMatrix.setValues(sticke.getBgMatrix());
            suppMatrix.setValues(sticke.getSuppMatrix());
            mUpLocalMatrix.setValues(sticke.getUpLocalMatrix());

            if ("brush".equals(sticke.getType())) {
                collageOperationView.addBrushSticker(bitmap, sticke.getLeft(), sticke.getTop(), sticke.getRight(), sticke.getBottom(), mUpLocalMatrix, bgMatrix, suppMatrix);

            } else {

                StickerTextView textBitmap = null;
                HistoryTextStickeBean historyTextStickeBean = sticke.getTextBean();

                // This stays -1 when the sticker has no saved text bean.
                int stickerId = -1;

                if (historyTextStickeBean != null) {
                    stickerId = historyTextStickeBean.getStickerId();
                    textBitmap = new StickerTextView(this, stickerId);
                    textBitmap.stickerId = historyTextStickeBean.getStickerId();
                    textBitmap.styleId = historyTextStickeBean.getStyleId();
                    textBitmap.text = historyTextStickeBean.getText();
                    textBitmap.textColor = historyTextStickeBean.getTextColor();
                    textBitmap.textAlpha = historyTextStickeBean.getTextAlpha();
                    textBitmap.fontIndex = historyTextStickeBean.getFontIndex();
                    textBitmap.colorIndex = historyTextStickeBean.getColorIndex();
                    textBitmap.strokeColor = historyTextStickeBean.getColorIndex();
                    textBitmap.strokeWidth = historyTextStickeBean.getStrokeWidth();
                    textBitmap.strokeColor = historyTextStickeBean.getStrokeColor();
                    textBitmap.shadowColor = historyTextStickeBean.getShadowColor();
                    textBitmap.shadowRadius = historyTextStickeBean.getShadowRadius();
                    textBitmap.shadowDx = historyTextStickeBean.getShadowDx();
                    textBitmap.shadowDy = historyTextStickeBean.getShadowDy();
                    textBitmap.bgColor = historyTextStickeBean.getBgColor();
                    textBitmap.bgAlpha = historyTextStickeBean.getBgAlpha();
                    textBitmap.letterSpacing = historyTextStickeBean.getLetterSpacing();
                    textBitmap.lineSpacing = historyTextStickeBean.getLineSpacing();
                    textBitmap.alignment = historyTextStickeBean.getAlignment();
                    textBitmap.underline = historyTextStickeBean.getUnderline();
                    textBitmap.bold = historyTextStickeBean.getBold();
                    textBitmap.italic = historyTextStickeBean.getItalic();
                    textBitmap.gradientStartColor = historyTextStickeBean.getGradientStartColor();
                    textBitmap.gradientEndColor = historyTextStickeBean.getGradientEndColor();
                    textBitmap.gradientAngle = historyTextStickeBean.getGradientAngle();
                    textBitmap.textureIndex = historyTextStickeBean.getTextureIndex();
                    textBitmap.textureAlpha = historyTextStickeBean.getTextureAlpha();
                    textBitmap.curveAngle = historyTextStickeBean.getCurveAngle();
                    textBitmap.fontPath = historyTextStickeBean.getFontPath();
                    textBitmap.bgImagePath = historyTextStickeBean.getBgImagePath();
                    textBitmap.bgImageIndex = historyTextStickeBean.getBgImageIndex();

                    textBitmap.setWidth(historyTextStickeBean.getWidth());
                    textBitmap.setHeight(historyTextStickeBean.getHeight());
                    textBitmap.setRotation(historyTextStickeBean.getRotation());

                    textBitmap.shadowAlpha = historyTextStickeBean.getShadowAlpha();
                    textBitmap.strokeAlpha = historyTextStickeBean.getStrokeAlpha();
                    textBitmap.bgRadius = historyTextStickeBean.getBgRadius();
                    textBitmap.bgPadding = historyTextStickeBean.getBgPadding();
                    textBitmap.strokeEnabled = historyTextStickeBean.getStrokeEnabled();
                    textBitmap.shadowEnabled = historyTextStickeBean.getShadowEnabled();
                    textBitmap.bgEnabled = historyTextStickeBean.getBgEnabled();
                    textBitmap.gradientEnabled = historyTextStickeBean.getGradientEnabled();
                    textBitmap.textureEnabled = historyTextStickeBean.getTextureEnabled();
                    textBitmap.curveEnabled = historyTextStickeBean.getCurveEnabled();


                }


                TextStickerView textStickerView = collageOperationView.addSticker(sticke.getImageFileName(), sticke.getSourceType(), sticke.getType(), bitmap, mUpLocalMatrix, bgMatrix, suppMatrix, stickerId, 0, historyTextStickeBean);
                if (textBitmap != null) {
                    textStickerView.stickerTextView = textBitmap;
                }

            }


        }

    }


    /**
     * Draws the date and weekday sticker bitmaps for the day the draft was saved.
     */
    private void doHistoryDateAndWeekBitmap() {
        // Gson gives null for an empty file and throws on malformed JSON; both cases become an
        // empty list, so the loop below finds nothing and returns.
        String endStickerItem = AppConfig.readTextFile(ResourceLoaderBase.getDir("/.draft").getPath() + "/draft.json");
        List<DraftBean> date = null;

        try {
            date = new Gson().fromJson(endStickerItem, new TypeToken<List<DraftBean>>() {
            }.getType());
        } catch (Exception e) {
            date = new ArrayList<>();
        }

        if (date == null) {
            date = new ArrayList<>();
        }

        DraftBean draftBean = null;


        for (DraftBean item : date) {

            if (item.getId().equals(mDraft.getId())) {
                draftBean = item;
                break;
            }
        }


        if (draftBean == null) {
            return;
        }

        Date day = null;
        String stringDay = null;
        try {

            stringDay = draftBean.getDate();
            if (stringDay == null) {
                return;
            }

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            day = df.parse(stringDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the saved date fails to parse, the calendar keeps the current date, so today's day
        // and weekday are drawn.
        Calendar cal = Calendar.getInstance();
        if (day != null) {
            cal.setTime(day);
        }

        int dateNumber = cal.get(Calendar.DATE);
        String cur_time = "";
        // The day of the month is padded to two digits: 7 becomes "07" and 12 stays "12".
        if (dateNumber > 9) {
            cur_time = String.valueOf(dateNumber);
        } else {
            cur_time = "0" + dateNumber;
        }

        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        String s = "";
        switch (day_of_week) {
            case Calendar.SUNDAY:
                s = "SUN";
                break;

            case Calendar.MONDAY:
                s = "MON";
                break;
            case Calendar.TUESDAY:
                s = "TUES";
                break;
            case Calendar.WEDNESDAY:
                s = "WED";
                break;
            case Calendar.THURSDAY:
                s = "THUR";
                break;
            case Calendar.FRIDAY:
                s = "FRI";
                break;
            case Calendar.SATURDAY:
                s = "SAT";
                break;
            default:
                s = "SUN";
                break;
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the asset ranges from
        // "stickers/week/00.png" for Sunday to "06.png" for Saturday.
        day_of_week = day_of_week - 1;
        String weekStickerPath = "stickers/week/0" + day_of_week + ".png";


        // The canvas is 222 x 293 px. The day number is centred at x = 111 with its baseline at y
        // = 149, and the weekday label sits at y = 250.
        int mWidth = 111 * 2;
        int mHeight = 293;
        int margin = 0;


        mHistoryDateBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mHistoryDateBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));


        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(margin,
                        margin,
                        mWidth,
                        mHeight),
                40,
                40,
                paint);

        paint.reset();
        paint.setTypeface(AppConfig.typefaceLight);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(60 * 2);
        paint.setAntiAlias(true);
        canvas.drawText(cur_time,
                mWidth / 2,
                149,
                paint);


        paint.setTextSize(13 * 4);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(s,
                mWidth / 2,
                125 * 2,
                paint);




        AssetManager assetManager = getResources().getAssets();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;


        o.inSampleSize = 1;
        o.inPurgeable = true;
        o.inInputShareable = true;
        // Only this last value of inJustDecodeBounds counts, so the stream is fully decoded rather
        // than just measured.
        o.inJustDecodeBounds = false;


        try {
            InputStream is = assetManager.open(weekStickerPath);
            Bitmap mWeekBitmap = BitmapFactory.decodeStream(is, null, o);
            is.close();
            // This is only reached when the asset opens; on an IOException the previous week
            // bitmap is kept.
            mHistoryWeekBitmap = mWeekBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns null for any source type other than ASSERT or CACHE; callers skip the sticker then.
     */
    public Bitmap getLocalImageBitmap(BgSourceType sourcetype, String imageFileName) {
        Logger.log("imageFileName = " + imageFileName);
        if (sourcetype == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAssetBitmapSampled(getResources(), imageFileName, 1);
        } else if (sourcetype == BgSourceType.CACHE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 1;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inJustDecodeBounds = false;
            Logger.log("11111");
            return BitmapFactory.decodeFile(imageFileName, o);
        } else {
            return null;
        }

    }



    public void startCollageAnimation() {
        if (drag_alert_view_rl != null) {
            AnimUtils.startAlertAnimation(drag_alert_view);
            drag_alert_view_rl.setVisibility(View.VISIBLE);
            question_mark.setVisibility(View.GONE);
        }
    }

    private void recyAppUriList(ArrayList<Uri> urlList) {
        // ArrayList.clone gives a shallow copy, so later changes to the caller's list don't reach
        // GalleryActivity.selectedUris.
        GalleryActivity.selectedUris = (ArrayList<Uri>) urlList.clone();
    }


    private void changeonepicborder() {


        // When nothing is selected, one diy sticker selection is tried before giving up.
        if (collageOperationView.getSelectdiysticker() == null) {
            collageOperationView.selectDiySticker();
        }


        if (collageOperationView.getSelectdiysticker() == null) {
            return;
        }


        // The counter keeps growing, but only its value mod 4 is used, cycling 1, 2, 3, 0.
        bordertype++;

        collageOperationView.getSelectdiysticker().setBorderType(bordertype % 4);

        collageOperationView.getSurfaceView().invalidate();


        // The background image view is enabled only at the first scale option.
        if (scalepos == 0) {
            collageOperationView.getBgImageView().setIsuse(true);
        } else {

            collageOperationView.getBgImageView().setIsuse(false);
        }

        Logger.log("dobottom  " + bordertype % 4);
        collageOperationView.getBgImageView().setBordertype(bordertype % 4);

    }


    private boolean mUserClick;


    private void startActivityBrush() {


        List<StickerEntry> stickers = collageOperationView.getSurfaceView().getStickers();
        if (stickers.size() > 0) {

            // Every brush sticker is handed to both brush screens, so when there are several, the
            // last one wins.
            for (StickerEntry entry : stickers) {
                String source = entry.getSticker().source;
                if (source.equals("brush")) {
                    Tem_BrushActivity.oldSticker = entry;
                    Tem_BrushActivity_diy.oldBrushSticker = entry;
                    if (mFromDraft) {
                        StickerEntry.snapshotMode = true;
                    }
                }
            }


        }
        Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity.class);


        // The diy brush screen is used only when both saved brush dimensions are -1;
        // historyDataBean must be non-null when isdiy is set.
        if (isdiy && historyDataBean.brushWidth == -1 && historyDataBean.brushHeight == -1) {
            intent = new Intent(getApplicationContext(), Tem_BrushActivity_diy.class);
        }


        if (!cangobrush) {
            return;
        }


        if (AppConfig.thumbBitmap != null) {
            AppConfig.thumbBitmap = null;
        }


        collageOperationView.cancelSelect();

        if (mBitmap != null) {
            StickerEntry.snapshotMode = true;

        }


        intent.putExtra("type", isCollage);
        // snapshotMode stays on only while this snapshot is taken, and is reset on the next line.
        AppConfig.thumbBitmap = collageOperationView.createSnapshot(collageOperationView.getWidth(), false);


        StickerEntry.snapshotMode = false;
        mUserClick = true;
        startActivityForResult(intent, 1111);


        cangobrush = false;


        // Block repeated taps for two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cangobrush = true;
            }
        }, 2000);


    }

    /**
     * This is cleared when the brush screen opens and set again two seconds later.
     */
    private boolean cangobrush = true;


    private void iniPuzzle(int mOpenModel) {

        if (!isdiy && !isonepic) {

            collageOperationView.setIsdiyeditor(false);
            PuzzleLayoutBuilder builder = new PuzzleLayoutBuilder();
            CollageTemplateFactory templateFactory = CollageTemplateFactory.getInstance(getApplication());

            // The template is picked by image count, then by templateNumber within that group.
            CollageTemplate template = restoreTemplate((CollageTemplate) templateFactory.getTemplates(uriList.size()).get(templateNumber), templateFactory);

            // A user template replaces the chosen one only on the first open and not from a draft;
            // the flag is cleared so this happens once.
            if (mOpenModel == 0 && mIsUserTemplate && !mFromDraft) {
                template = doUserTemplate(templateFactory);
                mIsUserTemplate = false;
            }

            templateName = template.getName();

            PuzzleLayoutMaker puzzleLayoutMaker = new PuzzleLayoutMaker(getApplication());
            builder.build(template.getLayoutInfo(), puzzleLayoutMaker);
            PuzzleLayout puzzleLayout = puzzleLayoutMaker.getLayout();
            collageOperationView.setPuzzle(puzzleLayout);
            // Settings are applied after the layout is attached to the view.
            puzzleLayout.applySettings(template.getSettings());

            TemplateLayer layer = puzzleLayout.getLayer();


            updateAdjust();

            collageOperationView.setImages(uriList);

            // A shadow is shown only for templates below 17 that hold exactly one image, and then
            // only if isShowShadow is set.
            if (templateNumber < 17) {
                if (uriList.size() == 1) {
                    if (!isdiy && !isonepic) {
                        collageOperationView.setShadow(isShowShadow);
                    }
                } else {
                    if (!isdiy && !isonepic) {
                        collageOperationView.setShadow(false);
                    }
                }
            } else {
                if (!isdiy && !isonepic) {
                    collageOperationView.setShadow(false);
                }

            }


            // The background is set up only during the first creation; later calls keep the
            // current background.
            if (!isCreate) {
                return;
            }


            if (AppConfig.appName.equals(AppConfig.isCollageMode)) {
                collageOperationView.setbgcolor(Color.WHITE);
            } else {

                if (!isChangeBlur) {
                    if (collageOperationView != null && collageOperationView.getcurBackgroundRes() == null) {


                        // If no background resource is chosen, any template background is cleared
                        // and white is used; isopen is set only when the template had none.
                        if (layer != null && layer.hasBackground()) {
                            layer.clearBackground();
                            collageOperationView.setbgcolor(Color.WHITE);
                            Logger.mark();
                        } else {
                            collageOperationView.setbgcolor(Color.WHITE);
                            isopen = true;
                        }


                    } else {

                        if (collageOperationView != null && bottomBarView != null) {
                            collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
                        }
                    }
                }
            }
        }else{
            DiyUtils.reset();
            collageOperationView.setIsdiyeditor(true);
            collageOperationView.setIsonpic(isonepic);
            collageOperationView.setdiyimgs(uriList);

            // An empty image list leaves the diy view without a background.
            if(uriList!=null && uriList.size()==0){
                return;
            }
            if(isdiy){
                int bgColor = Color.parseColor("#e4d8c0");
                collageOperationView.setbgcolor(bgColor);
            }else{


                // A new single-picture edit with a negative colour index on the first open gets
                // the default diy background instead of a blur.
                if (!mFromDraft && mUserBgColorIndex < 0 && mOpenModel == 0) {
                    collageOperationView.initDiyBackground();
                    collageOperationView.refreshLayout();
                    return;
                }



                if (AppConfig.appName.equals(AppConfig.isCollageMode)) {
                    collageOperationView.setBgImageRes((BgImageRes) null);
                    // The blur always comes from the first image, at the strength in bgprogress
                    // (30 by default).
                    backBg.setBlurUri(uriList.get(0));
                    backBg.setBlurProgress(bgprogress);
                    backBg.setBgType(4);
                } else {
                    collageOperationView.setBgImageRes((BgImageRes) null);
                    backBg.setBlurUri(uriList.get(0));
                    backBg.setBlurProgress(bgprogress);
                    backBg.setBgType(4);
                }
            }

            collageOperationView.initDiyBackground();
            collageOperationView.refreshLayout();
        }


    }
}
