/*
 * Built entirely in code: a hidden colour row above a horizontally scrolling item row, both filled
 * by refresh from the list that setData or setList hands over. Each button's listener reads the
 * fields when tapped, so setChoosecolor may come before or after setData. The list is kept by
 * reference, and refresh reads it again on each call.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;

import java.util.List;

/**
 * The row of tone adjustments (brightness, contrast, warmth, …). A tap passes the item and its list
 * index to the OnAdjustClickListener. The first COLOR item also opens a row of the COLOR items that
 * follow it in the list (red, green, blue), whose taps go to the ChooseColorListener.
 */
public class AdjustBar extends FrameLayout {

    /**
     * Chosen by the button's place in the colour row: the first calls red, the second green, and
     * the third or any later one blue.
     */
    public interface ChooseColorListener {
        void choosered();

        void choosegreen();

        void chooseblue();
    }

    private final LinearLayout itemRow;
    private final LinearLayout colorRow;
    private AdjustBarCallbacks.OnAdjustClickListener listener;
    private ChooseColorListener chooseColorListener;
    private List<AdjustItem> list;

    public AdjustBar(Context context) {
        super(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        colorRow = new LinearLayout(context);
        colorRow.setGravity(Gravity.CENTER);
        colorRow.setVisibility(GONE);
        rows.addView(colorRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        itemRow = new LinearLayout(context);
        itemRow.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(itemRow);
        rows.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The rows keep to the bar's bottom, so the colour row opens above the item row.
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setData(AdjustBarCallbacks.OnAdjustClickListener listener, List<AdjustItem> list) {
        this.listener = listener;
        setList(list);
    }

    public void setChoosecolor(ChooseColorListener chooseColorListener) {
        this.chooseColorListener = chooseColorListener;
    }

    public void setList(List<AdjustItem> list) {
        this.list = list;
        refresh();
    }

    /** Rebuilds the rows from the list, so changed items show their pressed icon. */
    public void refresh() {
        // Only the buttons are dropped; the colour row keeps whether it was shown or hidden.
        itemRow.removeAllViews();
        colorRow.removeAllViews();
        if (list == null) return;
        // Stays -1 until the first COLOR item, so a COLOR item only joins the colour row once one
        // came before it. E.g. types [X, COLOR, COLOR, COLOR]: index 1 goes in the item row, 2
        // becomes red and 3 green.
        int firstColor = -1;
        for (int i = 0; i < list.size(); i++) {
            final AdjustItem item = list.get(i);
            final int index = i;
            if (item.getType() == AdjustItem.COLOR && firstColor >= 0) {
                // Read before the add, so the first colour button gets 0.
                final int nth = colorRow.getChildCount();
                View button = itemView(item, null);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseColorListener == null) return;
                        if (nth == 0) chooseColorListener.choosered();
                        else if (nth == 1) chooseColorListener.choosegreen();
                        else chooseColorListener.chooseblue();
                    }
                });
                colorRow.addView(button);
                continue;
            }
            // Only the first COLOR item gets here, since every later one took the branch above.
            if (item.getType() == AdjustItem.COLOR) firstColor = i;
            View view = itemView(item, item.getTitle());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour row is toggled first, and the tap is then passed on like any
                    // other item's.
                    if (item.getType() == AdjustItem.COLOR) {
                        colorRow.setVisibility(colorRow.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    }
                    // This is the item's place in the list, not in the row; the colour items take
                    // no place in the row, so the two can differ.
                    if (listener != null) listener.onClick(index, item);
                }
            });
            itemRow.addView(view);
        }
    }

    private View itemView(AdjustItem item, String title) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int pad = AppConfig.dpToPx(8f);
        cell.setPadding(pad, pad / 2, pad, pad / 2);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getIcon());
        int size = AppConfig.dpToPx(32f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        if (title != null) {
            TextView text = new TextView(getContext());
            text.setText(title);
            // The title colour is read from isChanged when the cell is built, so a change shows
            // only after refresh.
            text.setTextColor(item.isChanged() ? Color.rgb(255, 96, 96) : Color.DKGRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            cell.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return cell;
    }
}
