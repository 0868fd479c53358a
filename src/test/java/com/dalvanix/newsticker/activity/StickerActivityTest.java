/*
 * Robolectric tests for the sticker picker: they switch its pages with the button row and toggle
 * stickers in the built-in group's grid. They then check that confirm hands the pick to
 * StickerCache while back drops it. Picker and cache keep their state in static fields, so setUp
 * resets them, and every interaction drains the main looper before asserting.
 */
package com.dalvanix.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.cache.StickerCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.manager.StickerManager;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // The catalogue and the picker's page are static; each test starts from a fresh app.
        StickerManager.stickers = null;
        // The picker opens on the page stored here; 2 matches the pager position the first test
        // expects before any button is tapped.
        StickerActivity.pagerpos = 2;
        StickerActivity.nameList.clear();
        StickerActivity.resMap.clear();
        StickerCache.nameList = null;
        StickerCache.resMap = null;
    }

    /**
     * Runs every task already queued on Robolectric's main looper, so clicks that post their work
     * take effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the picker as the theme editor does: a plain intent, no extras. */
    static StickerActivity start() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        idle();
        return activity;
    }

    static void clickPageButton(StickerActivity activity, int position) {
        RecyclerView buttons = activity.findViewById(R.id.myrec);
        buttons.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The grid of the sticker page's group at index (0 is the built-in "foto" group). */
    static RecyclerView groupGrid(StickerActivity activity, int index) {
        ViewGroup groups = activity.findViewById(R.id.sticker_groups);
        return groups.getChildAt(index).findViewById(R.id.group_grid);
    }

    static void tapCell(RecyclerView grid, int position) {
        // The click goes to the cell's item_icon view, which is where these tests find the
        // selection toggle.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_icon).performClick();
        idle();
    }

    @Test
    public void pageButtonsSwitchPagesAndConfirmHandsThePickOver() {
        StickerActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.mypager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        clickPageButton(activity, 0);
        assertEquals(0, pager.getCurrentItem());
        clickPageButton(activity, 1);
        assertEquals(1, pager.getCurrentItem());
        clickPageButton(activity, 2);
        assertEquals(2, pager.getCurrentItem());

        RecyclerView foto = groupGrid(activity, 0);
        tapCell(foto, 2);
        tapCell(foto, 3);
        TextView count = activity.findViewById(R.id.showchoosetv);
        // Cells 2 and 3 are both picked, so the counter reads 2. Tapping cell 3 again below leaves
        // only cell 2, which maps to foto_3.png because cells count from 0 and file names from 1.
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_btn_enter).getVisibility());
        // A second tap drops the sticker again.
        tapCell(foto, 3);
        assertEquals("1", count.getText().toString());

        activity.findViewById(R.id.btn_selected).performClick();
        // Confirm finishes only after a delay, so the clock is advanced 300 ms instead of just
        // draining tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("stickers/foto_3.png"), StickerCache.nameList);
        assertEquals("stickers/foto_3.png", StickerCache.resMap.get("stickers/foto_3.png").getImagePath());
    }

    @Test
    public void backDropsThePick() {
        StickerActivity activity = start();
        tapCell(groupGrid(activity, 0), 2);
        assertEquals(1, StickerActivity.nameList.size());

        activity.findViewById(R.id.btn_back_sticker).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(StickerActivity.nameList.isEmpty());
        // Back leaves the cache null as setUp left it, and it clears the flag that marked cell 2
        // of page 0 as picked.
        assertNull(StickerCache.nameList);
        assertFalse(StickerForNewFragment.getClickFlag().get(0)[2]);
    }
}
