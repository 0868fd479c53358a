/*
 * Navigation callbacks: close, cancel, and back or item click by page and position.
 */
package com.dalvanix.newsticker.frame.callback;

/**
 * 背景框架内部导航事件接口.
 */
public interface FrameNavigationListener {
    void close();

    void back(int page, int position);

    void onItemClick(int page, int position);

    void cancel();
}
