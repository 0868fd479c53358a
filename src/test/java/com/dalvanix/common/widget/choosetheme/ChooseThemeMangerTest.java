/*
 * Loads the theme catalogue from the ChooseThemeManger singleton and checks it item by item. It
 * expects 38 themes with unique ids and an icon path built from each name. Each theme must have a
 * non-empty slot list in which each slot's bitmap index equals its list position and each
 * rectangle has positive size within x 0..360.
 */
package com.dalvanix.common.widget.choosetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvanix.common.view.theme.TouchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChooseThemeMangerTest {

    @Test
    public void catalogueHoldsEachThemeOnceWithNumberedSlotsInsideTheCanvas() {
        ChooseThemeManger manger = ChooseThemeManger.getInstance();
        assertSame(manger, ChooseThemeManger.getInstance());
        ArrayList<ThemeBean> list = manger.getList();
        assertEquals(38, list.size());
        Set<Integer> ids = new HashSet<>();
        for (ThemeBean bean : list) {
            assertTrue(ids.add(bean.getId()));
            assertEquals("theme/icon/" + bean.getName() + ".jpg", bean.getImgsrc());
            assertFalse(bean.getList().isEmpty());
            for (int i = 0; i < bean.getList().size(); i++) {
                TouchBean slot = bean.getList().get(i);
                assertEquals(i, slot.getBitmapItem().getIndex());
                assertTrue(slot.getRect().left >= 0 && slot.getRect().right <= 360);
                assertTrue(slot.getRect().width() > 0 && slot.getRect().height() > 0);
            }
        }
        // The first theme is fixed: id 102, frame love_1, not online and without sticker info,
        // while the second theme is online.
        ThemeBean first = list.get(0);
        assertEquals(102, first.getId());
        assertEquals("love_1", first.getFramerName());
        assertFalse(first.isOnline());
        assertTrue(list.get(1).isOnline());
        assertNull(first.getStickerinfo());
    }
}
