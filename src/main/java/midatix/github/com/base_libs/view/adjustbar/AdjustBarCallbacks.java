package midatix.github.com.base_libs.view.adjustbar;

import midatix.github.com.base_libs.AdjustItem;

/**
 * Callbacks of the adjust bar.
 */
public class AdjustBarCallbacks {

    /** A tap on the item at index of the bar's list. */
    public interface OnAdjustClickListener {
        void onClick(int index, AdjustItem adjustItem);
    }
}
