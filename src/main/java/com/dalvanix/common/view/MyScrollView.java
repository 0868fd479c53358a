package com.dalvanix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that reports its scroll position, the end of a scroll, and reaching the top or
 * the bottom. It is a NestedScrollView so that the home grid inside it measures at its full height.
 */
public class MyScrollView extends NestedScrollView {
    private static final int END_DELAY = 100;
    private OnScrollListener scrollListener;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onScrollEnd(MyScrollView.this, getScrollY());
            }
        }
    };

    public interface OnScrollListener {
        void onScrollChanged(MyScrollView scrollView, int y);

        void onScrollEnd(MyScrollView scrollView, int y);

        void onReachTop();

        void onReachBottom();
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScrollChanged(this, t);
        if (t <= 0) {
            scrollListener.onReachTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
            scrollListener.onReachBottom();
        }
        removeCallbacks(endCheck);
        postDelayed(endCheck, END_DELAY);
    }
}
