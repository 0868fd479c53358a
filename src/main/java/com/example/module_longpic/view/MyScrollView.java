/*
 * A ScrollView whose touch interception is set by one static flag. While the flag is true, it
 * takes every touch sequence away from its children. While it is false, the children receive all
 * touches and the view never starts scrolling from a drag.
 */
package com.example.module_longpic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView  extends ScrollView {
    public static boolean intercept=true;

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * This writes the static field, so calling it on one instance changes interception for every
     * MyScrollView.
     */
    public void setIntercept(boolean intercept) {
        MyScrollView.intercept = intercept;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener listener) {
        super.setOnScrollChangeListener(listener);
    }
    /**
     * Returning true intercepts even the down event, and super is never consulted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }
}
