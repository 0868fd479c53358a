package com.dalvanix.common.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalvanix.pattern.bean.PatternBean;

import java.io.InputStream;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.resource.BgImageRes;

/**
 * The collage editor's current background, kept so it can be drawn again after a resize. Type
 * (mode): 0 default, 1 gradient, 2 pattern, 3 texture or restored bitmap, 4 blur of a photo,
 * 5 colour, 6 picked image with blur. The other names the editor uses (BackgroundBean, the
 * setMode/setBitmap/setUri/setBlurLevel and setRandom... pairs) are this one class.
 */
public class BackBgView {
    private int type;
    private Bitmap bitmap;
    private Uri blurUri;
    private int blurProgress;
    private Bitmap patternBitmap;
    private int patternLayout;
    private int patternColor;
    private PatternBean patternBean;
    private int patternPage;
    private int patternItem;
    private BgImageRes bgImageRes;

    public void setBgType(int type) {
        this.type = type;
    }

    public void setMode(int type) {
        setBgType(type);
    }

    public int getBgType() {
        return type;
    }

    public int getMode() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap);
    }

    public void setBlurUri(Uri uri) {
        this.blurUri = uri;
    }

    public void setUri(Uri uri) {
        setBlurUri(uri);
    }

    public void setBlurProgress(int progress) {
        this.blurProgress = progress;
    }

    public void setBlurLevel(int progress) {
        setBlurProgress(progress);
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    /** The photo to blur: the picked bitmap, else the photo at the blur address; null if neither. */
    public Bitmap getBlurSource() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (blurUri == null) {
            return null;
        }
        try (InputStream in = AppConfig.applicationContext.getContentResolver().openInputStream(blurUri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The chosen preset background's picture (gradient and image presets). */
    public Bitmap getGradientBg() {
        return bgImageRes == null ? null : bgImageRes.loadResourceOrAsset();
    }

    /** The texture or restored bitmap, else the chosen preset's picture. */
    public Bitmap getTextureBg() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return getGradientBg();
    }

    public void setRandomBitmap(Bitmap bitmap) {
        this.patternBitmap = bitmap;
    }

    public void setPatternBitmap(Bitmap bitmap) {
        setRandomBitmap(bitmap);
    }

    public Bitmap getPatternBitmap() {
        return patternBitmap;
    }

    public void setRandomLayout(int layout) {
        this.patternLayout = layout;
    }

    public void setPatternLayout(int layout) {
        setRandomLayout(layout);
    }

    public int getPatternLayout() {
        return patternLayout;
    }

    public void setRandomColor(int color) {
        this.patternColor = color;
    }

    public void setPatternColor(int color) {
        setRandomColor(color);
    }

    public int getPatternColor() {
        return patternColor;
    }

    public void setPatternBean(PatternBean bean) {
        this.patternBean = bean;
    }

    public PatternBean getPatternBean() {
        return patternBean;
    }

    public void setPatternPage(int page) {
        this.patternPage = page;
    }

    public int getPatternPage() {
        return patternPage;
    }

    public void setPatternItem(int item) {
        this.patternItem = item;
    }

    public int getPatternPosition() {
        return patternItem;
    }

    public void setBgImageRes(BgImageRes res) {
        this.bgImageRes = res;
    }

    /** Lets go of the kept pictures (the editor is closing). */
    public void release() {
        bitmap = null;
        patternBitmap = null;
        bgImageRes = null;
        blurUri = null;
    }
}
