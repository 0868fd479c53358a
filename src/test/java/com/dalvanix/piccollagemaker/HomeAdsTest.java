/*
 * Checks the home screen's banner slot and its balloon interstitial under three conditions: no ad
 * fill, ad fill, and a pro user. The fake AdView and InterstitialAd expose static fill switches
 * and the last ad unit id requested, so the test can see what was asked for even when nothing
 * shows. setUp resets those statics and writes two ad unit ids under the remote_config
 * preferences. Each case then checks which id was requested and whether the slots and the balloon
 * are visible.
 */
package com.dalvanix.piccollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_adview_google.ads.AdViewLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rm.piceditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.billing.ProStatus;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {
    /**
     * Two distinct unit ids, so each assertion can tell whether the native or the adaptive banner
     * was requested or shown.
     */
    private static final String NATIVE_UNIT = "ca-app-pub-0000000000000000/1111111111";
    private static final String ADAPTIVE_UNIT = "ca-app-pub-0000000000000000/2222222222";

    @Before
    public void setUp() {
        // The click debounce and the ad statics outlive a single test, so every test starts with
        // clicks allowed and no recorded request or loaded interstitial.
        AppConfig.canClick = true;
        AdViewLoader.instance = null;
        AdView.lastRequestedAdUnitId = null;
        InterstitialAd.lastRequestedAdUnitId = null;
        Context app = RuntimeEnvironment.getApplication();
        PrefHelper.put(app, "remote_config", "nativebanner_home", NATIVE_UNIT);
        PrefHelper.put(app, "remote_config", "homeBannerkey", ADAPTIVE_UNIT);
    }

    @After
    public void tearDown() {
        // The fill switches are static too; turning them off here stops one test's fill from
        // reaching the next.
        AdView.setFillForTest(false);
        InterstitialAd.setFillForTest(false);
    }

    private static NewHomeActivity start() {
        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs main-looper tasks that are due within 600 ms of simulated time, which covers the
        // delayed ad requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tapBalloon(NewHomeActivity activity) {
        // Re-opens the debounce before each tap, because the previous click may have locked it.
        AppConfig.canClick = true;
        activity.findViewById(R.id.ad_balloon).performClick();
    }

    @Test
    public void withoutFillBannerAndBalloonAskButShowNothingAndHomeStaysUsable() {
        NewHomeActivity activity = start();
        // The native banner had no ad, so the adaptive one was asked next.
        assertEquals(ADAPTIVE_UNIT, AdView.lastRequestedAdUnitId);
        // Without fill, the whole ad area stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_parent).getVisibility());

        tapBalloon(activity);
        idle();
        // The balloon asks for an interstitial, but with no fill no loader instance is kept and no
        // activity starts.
        assertNotNull(InterstitialAd.lastRequestedAdUnitId);
        assertNull(AdViewLoader.instance);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The home rows still work after an ad request that failed.
        activity.findViewById(R.id.collagerl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.module_gallery.GalleryActivity", next.getComponent().getClassName());
    }

    @Test
    public void filledBannerShowsInTheHomeSlot() {
        AdView.setFillForTest(true);
        NewHomeActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_parent).getVisibility());
        ViewGroup slot = activity.findViewById(R.id.adView);
        assertEquals(1, slot.getChildCount());
        // When the native banner fills, the slot holds that single AdView with the native unit.
        assertEquals(NATIVE_UNIT, ((AdView) slot.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void filledBalloonAdIsShownOnTheNextTap() {
        InterstitialAd.setFillForTest(true);
        NewHomeActivity activity = start();
        tapBalloon(activity);
        idle();
        // The first tap only loads the interstitial. The second tap shows it, after which the same
        // loader reports it is no longer loaded.
        AdViewLoader first = AdViewLoader.instance;
        assertNotNull(first);
        assertTrue(first.isLoaded());

        tapBalloon(activity);
        assertFalse(first.isLoaded());
    }

    @Test
    public void proAsksForNoAdAndHidesTheSlots() {
        ProStatus.save(true, RuntimeEnvironment.getApplication());
        AdView.setFillForTest(true);
        NewHomeActivity activity = start();
        // With pro saved, no banner request is made at all, even though fill is on, and both ad
        // slots are hidden.
        assertNull(AdView.lastRequestedAdUnitId);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_balloon).getVisibility());
    }
}
