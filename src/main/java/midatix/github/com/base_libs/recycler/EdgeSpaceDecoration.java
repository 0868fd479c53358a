/*
 * Gives the first adapter item of a RecyclerView a 4 dp gap on one side and leaves every other
 * item's offsets unchanged.
 */
package midatix.github.com.base_libs.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.DensityUtil;

/**
 * Adds a small edge space next to the first child view of a RecyclerView.
 */
public class EdgeSpaceDecoration extends RecyclerView.ItemDecoration {

    private int lastPosition = -1;



    @Override
    public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets space. The premium flag moves the gap from the left side to
        // the right, and dpToPx converts 4 dp using the application context.
        if (parent.getChildAdapterPosition(view) == 0) {
            if(AppConfig.isPremium) {
                outRect.right = DensityUtil.dpToPx(AppConfig.applicationContext, 4.0F);
            } else {
                outRect.left = DensityUtil.dpToPx(AppConfig.applicationContext, 4.0F);
            }
        }
    }
}
