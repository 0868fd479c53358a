/*
 * Keeps one shared in-memory list of brush sticker sets, with at most one entry per icon and the
 * latest insert first.
 */
package midatix.github.com.base_libs.shop;

import android.content.Context;

import midatix.github.com.base_libs.bean.NewBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush sticker sets used most recently, newest first.
 */
public class BrushManager {
    public static List<NewBannerBean> recentBrushStickers = new ArrayList<>();

    public static void insertBrushSticker(Context context, NewBannerBean bean) {
        // Walks backwards so a removal never skips an entry; e.g. [A, B, A] plus A ends as [A, B].
        for (int i = recentBrushStickers.size() - 1; i >= 0; i--) {
            if (recentBrushStickers.get(i).getIcon().equals(bean.getIcon())) {
                recentBrushStickers.remove(i);
            }
        }
        recentBrushStickers.add(0, bean);
    }
}
