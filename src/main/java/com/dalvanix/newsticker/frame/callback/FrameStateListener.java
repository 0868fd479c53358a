/*
 * State callbacks for a reset, a toggle's checked value, and progress out of a total.
 */
package com.dalvanix.newsticker.frame.callback;

/**
 * 背景框架状态事件接口.
 */
public interface FrameStateListener {
    void onReset();

    void onToggle(boolean isChecked);

    void onProgress(int progress, int total);
}
