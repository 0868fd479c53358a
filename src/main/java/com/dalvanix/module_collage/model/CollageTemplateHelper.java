package com.dalvanix.module_collage.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the template the user chose for each photo count (preferences "usepicnum", key = the
 * count), the same store the editor reads its start template from.
 */
public class CollageTemplateHelper {

    public static final String PREFS = "usepicnum";

    public static void saveTemplateChoice(Context context, int count, int position) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(String.valueOf(count), position).apply();
    }
}
