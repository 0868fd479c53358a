package com.dalvanix.common.utils;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;

import midatix.github.com.base_libs.AdjustItem;

/**
 * One photo of the editor: where it comes from (its Uri and its place in the picked list), the
 * size it was decoded at, the crop the user made of it, the bitmap shown, and the height it is
 * shown at in a list.
 */
public class BitmapItem {

    private Uri uri;
    private Bitmap bitmap;
    private int index;
    private int sampleSize = 1;
    private int size;
    private Rect cropRect;
    private Path cropPath;
    private float height;
    private GPUImageFilter filter;
    private ArrayList<AdjustItem> adjustData;
    private boolean mirrored;
    private boolean flipped;

    public BitmapItem(Uri uri, Bitmap bitmap, int index) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.index = index;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /** The longest side the photo is decoded at. */
    public int getCropSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public Path getCropPath() {
        return cropPath;
    }

    public void setCropPath(Path cropPath) {
        this.cropPath = cropPath;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** The filter the photo is shown with (from the filter screen), or null. */
    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The filter screen's slider settings for this photo. */
    public ArrayList<AdjustItem> getAdjustData() {
        return adjustData;
    }

    public void setAdjustData(ArrayList<AdjustItem> adjustData) {
        this.adjustData = adjustData;
    }

    /** Whether the photo is shown mirrored (left-right); each call of mirror() turns it over. */
    public boolean isMirrored() {
        return mirrored;
    }

    public void mirror() {
        mirrored = !mirrored;
    }

    /** Whether the photo is shown upside down; each call of flip() turns it over. */
    public boolean isFlipped() {
        return flipped;
    }

    public void flip() {
        flipped = !flipped;
    }
}
