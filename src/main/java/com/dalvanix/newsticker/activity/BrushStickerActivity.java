package com.dalvanix.newsticker.activity;

import android.content.Context;

import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * The brush-sticker picker. RewardedActivity reaches it through the static context to refresh it
 * after a reward. (Only this member is written here; the screen belongs to the editor modes.)
 */
public class BrushStickerActivity extends BaseActivity {
    public static Context context;
}
