/*
 * A thumbnail view for one cell of the picker grid; it adds nothing to its base image view and
 * only passes through its two constructors, the second of which is used when it is inflated from
 * layout XML.
 */
package com.example.module_gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import midatix.github.com.base_libs.view.image.PictureImageView;

/**
 * A cell thumbnail of the picker grid.
 */
public class MyPickerImageView extends PictureImageView {

    public MyPickerImageView(Context context) {
        super(context);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
