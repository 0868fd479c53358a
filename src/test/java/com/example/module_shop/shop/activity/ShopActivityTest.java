/*
 * Tests the shop screen. Opened from home with status 0, it shows four tabs over a pager, each
 * page listing one category. Opened with another status, it shows just that page with its title.
 * The open helper builds the shop and runs half a second of main looper time so the pager's pages
 * exist. itemsShown finds the current page by its position in the pager.
 */
package com.example.module_shop.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.example.module_shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static ShopActivity open(Intent intent) {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Half a second of looper time lets posted work such as page setup run before the test
        // reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shop;
    }

    /** The item count of the list that the pager shows now. */
    private static int itemsShown(ViewPager pager) {
        // Pages sit side by side at multiples of the pager width, so the current one is the child
        // whose left edge equals currentItem times width. For page 2 at a width of 1080 that is a
        // left edge of 2160. Returns -1 when no child sits there.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((RecyclerView) page.findViewById(R.id.rcy_banner)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Before
    public void setUp() {
        // The click debounce is static; an earlier test's pending release never ran.
        AppConfig.canClick = true;
    }

    @Test
    public void moreOnHomeOpensTheShopWithFourTabsAndATabShowsItsList() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(com.rm.piceditor.R.id.fl_more).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), started.getComponent().getClassName());
        // Home opens the whole shop with status 0.
        assertEquals(0, started.getIntExtra("status", -1));

        ShopActivity shop = open(started);
        RecyclerView bar = shop.findViewById(R.id.bar);
        ViewPager pager = shop.findViewById(R.id.viewpager);
        assertEquals(4, bar.getAdapter().getItemCount());
        assertEquals(4, pager.getAdapter().getCount());
        // The first tab lists every item.
        assertEquals(BaseActivity.allList.size(), itemsShown(pager));

        // Tapping the third tab moves the pager to page 2, the background list, and marks that tab
        // selected.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(shop.getString(R.string.bottom_4background),
                ((TextView) bar.getChildAt(2).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, bar.getChildAt(2).findViewById(R.id.selected).getVisibility());
        assertEquals(BaseActivity.bgList.size(), itemsShown(pager));

        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns 1101. The re extra defaults to true only when it is absent, so reading
        // false proves the screen set it.
        assertEquals(1101, shadowOf(shop).getResultCode());
        assertFalse(shadowOf(shop).getResultIntent().getBooleanExtra("re", true));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aStatusShowsThatOnePageWithItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("isFinish", true).putExtra("status", 4);
        ShopActivity shop = open(intent);
        ViewPager pager = shop.findViewById(R.id.viewpager);
        assertEquals(shop.getString(R.string.bottom_14pattern), ((TextView) shop.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.GONE, shop.findViewById(R.id.bar).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(BaseActivity.patternList.size(), itemsShown(pager));
    }
}
