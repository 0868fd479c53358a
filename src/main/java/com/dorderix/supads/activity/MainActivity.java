package com.dorderix.supads.activity;

import android.view.View;

/**
 * The VIP entries of the supads module. This build sells pro through its own screen, so the
 * entries on the home page are hidden.
 */
public class MainActivity {

    public static void setupForVipIcon(View root, int id) {
        hide(root, id);
    }

    public static void setupForVipBanner(View root, int id) {
        hide(root, id);
    }

    private static void hide(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
