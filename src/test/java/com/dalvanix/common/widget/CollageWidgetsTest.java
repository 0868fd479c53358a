/*
 * Drives three RecyclerView bars of the collage editor inside a Robolectric activity: the bottom
 * tool bar, the template icon list and the ratio list. Each test builds a bar, gives it a listener
 * that records what it is told, and lays it out with show. It then clicks item views found through
 * findViewHolderForAdapterPosition and compares the recorded values. The bars' own adapters and
 * click handling do the work.
 */
package com.dalvanix.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.widget.scale.ScaleAdapter;
import com.dalvanix.common.widget.scale.ScaleItem;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.puzzle.layout.PuzzleElementFactory;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayoutProvider;
import com.dalvanix.module_collage.template.CollageTemplate;
import com.dalvanix.module_collage.view.CollageIconAdapter;
import com.dalvanix.module_collage.view.CollageIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.recycler.ItemClickListener;

/** The collage editor's bars as the editor reads them: tool names, template taps, ratio taps. */
@RunWith(RobolectricTestRunner.class)
public class CollageWidgetsTest {

    /**
     * Fresh activity from setUp for each test; every bar is built on it and set as its content.
     */
    Activity activity;

    @Before
    public void setUp() {
        // AppConfig.canClick is a static flag, so it is set again before each test rather than
        // left to whatever an earlier test wrote.
        AppConfig.canClick = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The editor finds the tool by the text of the tapped item, so it must equal the tool's tag. */
    @Test
    public void bottomBarHandsTheToolWhoseTextIsItsTag() {
        BottomBarView.setup(activity);
        final List<String> clicked = new ArrayList<>();
        BottomBarView bar = new BottomBarView(activity, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the text of the first TextView child of the tapped item and stops there.
                ViewGroup item = (ViewGroup) view;
                for (int i = 0; i < item.getChildCount(); i++) {
                    if (item.getChildAt(i) instanceof TextView) {
                        clicked.add(((TextView) item.getChildAt(i)).getText().toString());
                        return;
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }, false, false, true, false);
        show(bar);
        assertEquals(activity.getString(com.dalvanix.common.R.string.bottom_1temple), BottomBarView.TAG_TEMPLATE);
        // With these constructor flags the shadow tool is left out until setShadowShow(true) adds
        // it.
        assertFalse(bar.getTags().contains(BottomBarView.TAG_SHADOW));
        // Taps the first three items in order, so clicked holds their texts for positions 0, 1 and
        // 2.
        for (int i = 0; i < 3; i++) bar.findViewHolderForAdapterPosition(i).itemView.performClick();
        assertEquals(BottomBarView.TAG_TEMPLATE, clicked.get(0));
        assertEquals(BottomBarView.TAG_SCALE, clicked.get(1));
        assertEquals(BottomBarView.TAG_BORDER, clicked.get(2));

        bar.setShadowShow(true);
        assertTrue(bar.getTags().contains(BottomBarView.TAG_SHADOW));
    }

    /** The layout list shows one icon a template of the count and reports the icon tapped. */
    @Test
    public void templateListReportsTheTappedTemplate() {
        // Builds one PuzzleLayout per three-photo template, in the order the factory returns them,
        // so adapter position i matches template i.
        List<CollageTemplate> templates = CollageTemplateFactory.getInstance(activity).getTemplates(3);
        ArrayList<PuzzleLayout> puzzles = new ArrayList<>();
        for (CollageTemplate t : templates) {
            PuzzleLayoutProvider provider = new PuzzleLayoutProvider(activity, 60);
            new PuzzleElementFactory().build(t.getLayoutData(), provider);
            puzzles.add(provider.getPuzzleLayout());
        }
        CollageIconView icons = new CollageIconView(activity);
        final List<Integer> tapped = new ArrayList<>();
        List<Bitmap> thumbs = new ArrayList<>();
        // Three blank 20 by 20 thumbnails, one for each photo the count of 3 calls for.
        for (int i = 0; i < 3; i++) thumbs.add(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        icons.setData(3, thumbs, 0, new CollageIconAdapter.OnSelectPositionListener() {
            @Override
            public void onClickPosition(View view, int position) {
                tapped.add(position);
            }
        }, puzzles);
        show(icons);
        // The adapter shows exactly one item per template, and tapping position 2 reports 2.
        assertEquals(templates.size(), icons.getAdapter().getItemCount());
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Integer.valueOf(2), tapped.get(0));
    }

    /** A ratio is marked only when the editor takes it; the collage list starts at 1:1. */
    @Test
    public void ratioIsMarkedOnlyWhenTaken() {
        ScaleLayout ratios = new ScaleLayout(activity, 0, false, false);
        final List<String> asked = new ArrayList<>();
        // A one-element array lets the anonymous listener, which may only capture effectively
        // final locals, see the value changed later in the test.
        final boolean[] take = {false};
        ratios.setClick(new ScaleAdapter.OnScaleClickListener() {
            @Override
            public boolean onClick(ScaleItem item, int position) {
                // Records the ratio as rounded width:height, so a 4 by 5 item is kept as "4:5".
                // The return value decides whether the adapter moves its selection.
                asked.add(Math.round(item.getWidthRatio()) + ":" + Math.round(item.getHeightRatio()));
                return take[0];
            }
        });
        show(ratios);
        assertEquals("1:1", ratios.getItems().get(0).getName());
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The listener returned false, so the mark stays on position 0 although item 1 was tapped.
        assertEquals(0, ((ScaleAdapter) ratios.getAdapter()).getSelected());
        take[0] = true;
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Now the listener returns true and the mark moves to position 1. Both taps were on item
        // 1, so asked holds "4:5" twice.
        assertEquals(1, ((ScaleAdapter) ratios.getAdapter()).getSelected());
        assertEquals("4:5", asked.get(1));
    }

    private void show(RecyclerView view) {
        // Content height is 300 px. After idling, the explicit measure and layout at 2000 by 300
        // make sure the first item views exist before a test asks for their view holders.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 300);
    }
}
