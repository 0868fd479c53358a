/*
 * Callbacks the pattern views use to tell their host about closing, adjustments, random picks, the
 * shop and showing the adjust panel.
 */
package com.dalvanix.pattern;

import android.graphics.Bitmap;

import com.dalvanix.pattern.bean.PatternBean;

public interface PatternListener {
    void close();

    void setAdjustAndColor(int position, PatternBean patternBean);

    void setRandomBackground(String url, Bitmap bitmap, int startPosition);

    void setRandomColor(int i);

    void setRandomLayout(int i);

    void startShop();

    void showadjust();
}
