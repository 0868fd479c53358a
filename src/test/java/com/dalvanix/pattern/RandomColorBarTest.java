/*
 * Checks that the colour bar sends the chosen swatch colour to its listener and shows the
 * selection mark on only one swatch at a time. RandomColorBar is hosted in a bare
 * AppCompatActivity. Its listener stores every colour passed to setRandomColor in picked. The
 * helpers lay out the two RecyclerViews so their view holders exist, then click items and read
 * each item's select view.
 */
package com.dalvanix.pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.pattern.bean.PatternBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RandomColorBarTest {
    /**
     * Colours in the order the listener received them; each tap adds one, so the assertions index
     * them 0, 1, 2.
     */
    private final List<Integer> picked = new ArrayList<>();

    /**
     * Measures and lays out at an exact 6000x200 before any lookup, because
     * findViewHolderForAdapterPosition finds no holder for an item that has not been laid out.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 200);
        return list;
    }

    /**
     * Lays out again before the lookup, since the adapter may have changed since the last pass,
     * and then drains the main looper so work posted by the click runs before the caller asserts.
     */
    private static void tap(RecyclerView list, int position) {
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An item counts as marked only when its R.id.select child is VISIBLE.
     */
    private static boolean marked(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void suggestedAndPresetColoursRecolourThePatternOneMarkAtATime() {
        // setup() runs create, start and resume, so the bar is attached to a live window once
        // setContentView is called.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RandomColorBar bar = new RandomColorBar(host);
        // Only setRandomColor records anything; the other callbacks are left empty because this
        // test never checks them.
        bar.setBgclick(new PatternListener() {
            public void close() { }
            public void setAdjustAndColor(int position, PatternBean patternBean) { }
            public void setRandomBackground(String url, Bitmap bitmap, int startPosition) { }
            public void setRandomColor(int i) { picked.add(i); }
            public void setRandomLayout(int i) { }
            public void startShop() { }
            public void showadjust() { }
        });
        host.setContentView(bar);
        RecyclerView suggested = bar.findViewById(R.id.autocolor);
        RecyclerView presets = bar.findViewById(R.id.bgcolor);
        // 25 pairs of presets; the spare empty slot is not a swatch
        assertEquals(50, presets.getAdapter().getItemCount());

        bar.setAutoColor(Arrays.asList(Color.RED, Color.GREEN));
        // An empty list follows a real one, and the count check below shows it keeps the two
        // earlier suggestions instead of clearing them.
        bar.setAutoColor(new ArrayList<Integer>());
        assertEquals(2, suggested.getAdapter().getItemCount());
        tap(suggested, 1);
        assertEquals(Color.GREEN, (int) picked.get(0));
        // A preset tap reports its colour, marks itself and clears the mark on the suggested
        // swatch, so one mark is shared across both lists.
        tap(presets, 0);
        assertEquals(Color.parseColor("#e4d8c0"), (int) picked.get(1));
        assertEquals(true, marked(presets, 0));
        assertEquals(false, marked(suggested, 1));
        // Moving to another preset clears the first preset's mark.
        tap(presets, 1);
        assertEquals(Color.parseColor("#ffffff"), (int) picked.get(2));
        assertEquals(false, marked(presets, 0));
    }
}
