package com.example.module_setting.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The bar that the settings screen can show in its bottom container.
 */
public class BottomBar extends FrameLayout {
    public BottomBar(Context context) {
        super(context);
    }
}
