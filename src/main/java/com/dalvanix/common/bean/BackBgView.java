package com.dalvanix.common.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import midatix.github.com.base_libs.resource.BgImageRes;

/**
 * The background the editor shows, remembered so it can be drawn again after the canvas changes
 * size. Types: 0 none yet, 1 gradient, 2 pattern, 3 texture or a restored picture, 4 blur of a
 * photo, 5 colour, 6 a picked picture with blur.
 */
public class BackBgView {

    private int bgType;
    private Bitmap bitmap;
    private Uri blurUri;
    private int blurProgress;
    private BgImageRes bgImageRes;
    private Bitmap patternBitmap;
    private int patternLayout;
    private int patternColor;
    private int patternPage;
    private int patternItem;

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /** The gradient, texture or restored picture in use. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getBlurUri() {
        return blurUri;
    }

    public void setBlurUri(Uri blurUri) {
        this.blurUri = blurUri;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
    }

    /** The picture a blurred background is made from: the background picture in use. */
    public Bitmap getBlurSource() {
        return bitmap;
    }

    public void setBgImageRes(BgImageRes bgImageRes) {
        this.bgImageRes = bgImageRes;
    }

    public Bitmap getPatternBitmap() {
        return patternBitmap;
    }

    public void setPatternBitmap(Bitmap patternBitmap) {
        this.patternBitmap = patternBitmap;
    }

    public int getPatternLayout() {
        return patternLayout;
    }

    public void setPatternLayout(int patternLayout) {
        this.patternLayout = patternLayout;
    }

    public int getPatternColor() {
        return patternColor;
    }

    public void setPatternColor(int patternColor) {
        this.patternColor = patternColor;
    }

    public int getPatternPage() {
        return patternPage;
    }

    public void setPatternPage(int patternPage) {
        this.patternPage = patternPage;
    }

    public int getPatternItem() {
        return patternItem;
    }

    public void setPatternItem(int patternItem) {
        this.patternItem = patternItem;
    }

    public void release() {
        bitmap = null;
        patternBitmap = null;
        bgImageRes = null;
    }
}
