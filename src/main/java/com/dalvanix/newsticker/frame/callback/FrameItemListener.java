package com.dalvanix.newsticker.frame.callback;

import midatix.github.com.base_libs.bean.NewFrameItemBean;

/**
 * 单个背景框架列表项的事件回调.
 */
public interface FrameItemListener {
    /**
     * 当某个框架项被选中时触发.
     *
     * @param item 被选中的框架项.
     * @param position 被选中的列表位置.
     */
    void onItemSelected(NewFrameItemBean item, int position);

    /**
     * Receives the new visibility flag for the item.
     */
    void onVisibilityChanged(boolean visible);
}
