/*
 * Robolectric tests for the three native ad views, covering the case with no ad fill and the case
 * with one. Each test builds a view in a live activity, attaches a Result counter as its listener,
 * shows it and idles the main looper. It then checks the callback counts and the texts inside the
 * inflated layout. The fill comes from the static NativeAdBase.setFillForTest; the no-fill tests
 * never set it, and tearDown resets it after every test.
 */
package com.example.facebookads.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.facebookads.R;
import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.facebook.ads.NativeAdBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdViewsTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so these counters start at zero in
     * each test and exact counts such as 1 can be asserted.
     */
    private final Result result = new Result();

    /**
     * Listener that only counts callbacks; closeAd does nothing because no test here closes an ad.
     */
    static class Result implements AdaptiveAdListener {
        int loaded, errors;

        @Override
        public void loaded() {
            loaded++;
        }

        @Override
        public void closeAd() {
        }

        @Override
        public void loadError() {
            errors++;
        }
    }

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so views set as content
        // later are attached to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The fill is static state: clearing it here keeps a fill set by one test from reaching
        // the no-fill tests that run after it.
        NativeAdBase.setFillForTest(null, null, null);
    }

    /**
     * Attaching the view and then idling the main looper runs everything queued there, so
     * callbacks posted during attach have fired before the caller asserts; the same view is
     * returned so calls can be chained.
     */
    private <T extends View> T show(T view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String text(View root, int id) {
        // The cast is unchecked: the id must name a TextView in the inflated layout, or this
        // throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * No fill must give exactly one loadError, no loaded call and an empty native_ad_container, so
     * a view that reported an error and still rendered something fails here.
     */
    private void assertNoFill(View view) {
        assertEquals(1, result.errors);
        assertEquals(0, result.loaded);
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void bannerWithoutFillReportsErrorAndRendersNothing() {
        FacebookBannerView view = new FacebookBannerView(activity, "placement");
        view.setAdListener(result);
        assertNoFill(show(view));
    }

    @Test
    public void bigNativeWithoutFillReportsErrorAndRendersNothing() {
        FacebookBigNativeView view = new FacebookBigNativeView(activity, "placement");
        view.setAdListener(result);
        assertNoFill(show(view));
    }

    @Test
    public void shareNativeWithoutFillReportsErrorAndRendersNothing() {
        FacebookShareNativeView view = new FacebookShareNativeView(activity, "placement");
        view.setAdListener(result);
        assertNoFill(show(view));
    }

    @Test
    public void bannerWithFillShowsTitleAndCallToAction() {
        // The three arguments are title, body and call-to-action, in the order the assertions
        // below read them back.
        NativeAdBase.setFillForTest("Acme Paints", "Colours for every wall", "Install");
        FacebookBannerView view = new FacebookBannerView(activity, "placement");
        view.setAdListener(result);
        show(view);
        assertEquals(1, result.loaded);
        assertEquals("Acme Paints", text(view, R.id.native_ad_title));
        assertEquals("Install", text(view, R.id.native_ad_call_to_action));
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }

    @Test
    public void bigNativeWithFillShowsTitleBodyAndCallToAction() {
        NativeAdBase.setFillForTest("Acme Paints", "Colours for every wall", "Install");
        FacebookBigNativeView view = new FacebookBigNativeView(activity, "placement");
        view.setAdListener(result);
        show(view);
        assertEquals(1, result.loaded);
        assertEquals("Acme Paints", text(view, R.id.native_ad_title));
        assertEquals("Colours for every wall", text(view, R.id.native_ad_body));
        assertEquals("Install", text(view, R.id.native_ad_call_to_action));
        // The big view is checked through its container's visibility rather than the button's.
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void shareNativeWithFillShowsTitleBodyAndCallToAction() {
        NativeAdBase.setFillForTest("Acme Paints", "Colours for every wall", "Learn more");
        FacebookShareNativeView view = new FacebookShareNativeView(activity, "placement");
        view.setAdListener(result);
        show(view);
        assertEquals(1, result.loaded);
        assertEquals("Acme Paints", text(view, R.id.native_ad_title));
        assertEquals("Colours for every wall", text(view, R.id.native_ad_body));
        assertEquals("Learn more", text(view, R.id.native_ad_call_to_action));
    }

    @Test
    public void fillWithoutCallToActionHidesTheButton() {
        // An empty call-to-action string is the only difference from the filled tests above.
        NativeAdBase.setFillForTest("Acme Paints", "Colours for every wall", "");
        FacebookBigNativeView view = new FacebookBigNativeView(activity, "placement");
        view.setAdListener(result);
        show(view);
        // INVISIBLE rather than GONE is expected, so the hidden button still takes up its space in
        // the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }
}
