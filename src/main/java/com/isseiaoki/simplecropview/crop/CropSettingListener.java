/*
 * Callback a crop settings list uses to report the tapped CropItem.
 */
package com.isseiaoki.simplecropview.crop;

public interface CropSettingListener {
    void onSettingSelected(CropItem item);
}
