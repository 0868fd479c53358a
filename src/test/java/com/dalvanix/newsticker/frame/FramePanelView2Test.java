/*
 * Robolectric tests for the frame panel hosted in a bare AppCompatActivity. A recording
 * FrameNavigationListener turns each callback into a string in calls. A test taps the grid, Done
 * (finish_bglist), X (close_bglist) or the no-frame button, then checks the order and arguments of
 * the callbacks. FrameCache is static: it is cleared before each test and loaded by openPanel
 * before the panel is built. The last test draws frames through FrameCache and MyFramelayout into
 * bitmaps under native graphics, so sampled pixels are real.
 */
package com.dalvanix.newsticker.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.frame.callback.FrameNavigationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.Frambean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramePanelView2Test {
    private AppCompatActivity host;
    private FramePanelView2 panel;
    /**
     * Each listener callback appends one entry, so list indexes give the order of callbacks across
     * a test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // Cleared so frames loaded in one test are not seen by the next; openPanel loads them
        // again.
        FrameCache.frameItems = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The collage editor's addFrameView: the panel with its listener, then showPager on open. */
    private void openPanel() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameCache.loadFrames(host);
        panel = new FramePanelView2(host);
        panel.setClickPos(-1);
        panel.setFrameListener(new FrameNavigationListener() {
            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void back(int page, int position) {
                calls.add("back " + page + "," + position);
            }

            @Override
            public void onItemClick(int page, int position) {
                calls.add("frame " + page + "," + position);
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        host.setContentView(panel);
        // showPager is called after the panel is attached to the host's window, and idle() then
        // runs whatever it queued on the main looper.
        panel.showPager();
        idle();
    }

    private RecyclerView grid() {
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // A RecyclerView only creates view holders after measure and layout, so without this
        // findViewHolderForAdapterPosition would return null in tap().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        return list;
    }

    private void tap(int position) {
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void pickingAFrameAppliesItAndDoneKeepsIt() {
        openPanel();
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) panel.findViewById(R.id.tab_layout)).getTabCount());
        // One tab and three cells: cell 1 is a free frame and cell 2 a pro one, as the next test
        // shows.
        assertEquals(3, grid().getAdapter().getItemCount());
        tap(1);
        assertEquals("frame 0,1", calls.get(0));
        assertEquals(View.GONE, panel.findViewById(R.id.btn_pro).getVisibility());
        panel.findViewById(R.id.finish_bglist).performClick();
        assertEquals("close", calls.get(1));

        // After Done, X restores the kept frame.
        panel.findViewById(R.id.close_bglist).performClick();
        assertEquals("back 0,1", calls.get(2));
        assertEquals("cancel", calls.get(3));
    }

    @Test
    public void aProFrameAsksAFreeUserToBuyProInsteadOfClosing() {
        openPanel();
        tap(2);
        assertEquals("frame 0,2", calls.get(0));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_pro).getVisibility());
        panel.findViewById(R.id.finish_bglist).performClick();
        // Done with a pro frame selected adds no callback, since the list still holds only the
        // frame pick, and it starts an activity instead.
        assertEquals(1, calls.size());
        Intent buy = shadowOf(host).getNextStartedActivity();
        assertNotNull(buy);

        // "No frame" drops it and the pro prompt.
        panel.findViewById(R.id.shop).performClick();
        assertEquals("frame -1,-1", calls.get(1));
        assertEquals(View.GONE, panel.findViewById(R.id.btn_pro).getVisibility());

        // Done keeps no frame, so a later X restores none.
        panel.findViewById(R.id.finish_bglist).performClick();
        panel.findViewById(R.id.close_bglist).performClick();
        // Entries 0 and 1 are the two frame reports, and the Done and X taps add one more before
        // back, which is why back is read at index 3.
        assertEquals("back -1,-1", calls.get(3));
    }

    @Test
    public void chosenFrameIsDrawnFromItsConfigPieces() {
        openPanel();
        ArrayList<Frambean> whole = FrameCache.getFrameDrawBeans(0, 1);
        assertEquals(1, whole.size());
        ArrayList<Frambean> corners = FrameCache.getFrameDrawBeans(0, 2);
        assertEquals(4, corners.size());
        // Page 3 does not exist because the panel shows one tab, so no pieces come back.
        assertNull(FrameCache.getFrameDrawBeans(3, 0));

        MyFramelayout layout = new MyFramelayout(host);
        layout.setList(corners);
        Bitmap out = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        // layout() gives the view its 360×360 size before draw(), and the pieces are placed from
        // that size.
        layout.layout(0, 0, 360, 360);
        layout.draw(new Canvas(out));
        // top-left piece at its margins, top-right and bottom-left flush with the far edges
        assertEquals(Color.parseColor("#D4AF37"), out.getPixel(40, 40));
        assertEquals(Color.parseColor("#B8860B"), out.getPixel(330, 40));
        assertEquals(Color.parseColor("#B8860B"), out.getPixel(40, 330));
        assertEquals(Color.parseColor("#D4AF37"), out.getPixel(330, 330));
        // The centre stays fully transparent (0), so the four pieces cover only the corners.
        assertEquals(0, out.getPixel(180, 180));

        layout.setList(whole);
        Bitmap framed = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The same view is laid out again at 200×100, a different aspect, to show the one-piece
        // frame stretches to the new bounds.
        layout.layout(0, 0, 200, 100);
        layout.draw(new Canvas(framed));
        // the whole-canvas frame is stretched over it: a red band at the edge, clear inside
        assertEquals(Color.parseColor("#F22D5B"), framed.getPixel(2, 50));
        assertEquals(0, framed.getPixel(100, 50));
    }
}
