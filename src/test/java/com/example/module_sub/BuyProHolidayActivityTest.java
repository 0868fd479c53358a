/*
 * Robolectric tests for the pro purchase screens: the home screen's pro icon opens a holiday offer
 * with a countdown while the current time lies inside a start/end window stored in the
 * "remote_config" preferences, and the plain pro screen otherwise. Other tests feed store answers
 * straight into the BillingHelper singleton's purchase listener and check the success dialog, pro
 * status, the result handed back to home, and that home then hides its pro icon and ad area.
 * Timing tests mix real sleeps with main-looper idling, since the window is measured against
 * System.currentTimeMillis().
 */
package com.example.module_sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dalvanix.piccollagemaker.BuyProActivity;
import com.dalvanix.piccollagemaker.NewHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.online.billing.BillingHelper;
import midatix.github.com.base_libs.remoteconfig.RemoteKeys;

@RunWith(RobolectricTestRunner.class)
public class BuyProHolidayActivityTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    @Before
    public void setUp() {
        // The static click flag is set before each test so a value left by another test in the
        // same JVM does not carry over.
        AppConfig.canClick = true;
    }

    private static void holidayWindow(long start, long end) {
        // Both bounds are epoch milliseconds stored under the RemoteKeys start and end keys; per
        // the tests below, they decide which pro screen the home icon opens.
        PrefHelper.put(RuntimeEnvironment.getApplication(), "remote_config", RemoteKeys.startTimeKey, start);
        PrefHelper.put(RuntimeEnvironment.getApplication(), "remote_config", RemoteKeys.endTimeKey, end);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the home screen's pro icon; returns the started pro screen's intent. */
    private static ShadowActivity.IntentForResult tapProOnHome(NewHomeActivity home) {
        home.findViewById(com.rm.piceditor.R.id.pro).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // Whichever pro screen is chosen, it is started for result with AppConfig.requestCodeSub.
        assertEquals(AppConfig.requestCodeSub, next.requestCode);
        return next;
    }

    private static NewHomeActivity home() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Runs the tasks posted during setup before the caller interacts with the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Idles the main looper until the countdown timer has written its first tick. */
    private static void awaitTick(Activity activity) throws InterruptedException {
        // Polls at most 50 times, sleeping 20 ms of real time and then running due main-looper
        // tasks, and stops once the last seconds digit is no longer "0"; if the countdown really
        // shows a zero there, it waits the full second and returns without failing.
        for (int i = 0; i < 50 && text(activity, R.id.num11).equals("0"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void proIconInTheHolidayWindowOpensTheHolidayScreenWithItsCountdown() throws Exception {
        long now = System.currentTimeMillis();
        // The window ends 2 days, 3 h, 4 min and 59.9 s from now, so the first tick shows 02:03:04
        // with seconds in the fifties; the regex tolerates up to about ten seconds of delay before
        // the seconds drop below 50.
        holidayWindow(now - DAY, now + 2 * DAY + 3 * 3600_000L + 4 * 60_000L + 59_900L);
        Intent intent = tapProOnHome(home()).intent;
        assertEquals(BuyProHolidayActivity.class.getName(), intent.getComponent().getClassName());

        BuyProHolidayActivity pro = Robolectric.buildActivity(BuyProHolidayActivity.class, intent).setup().get();
        awaitTick(pro);
        // Digits are read in pairs: num1/num2 for days, num4/num5 for hours, num7/num8 for minutes
        // and num10/num11 for seconds, joined with colons.
        String shown = text(pro, R.id.num1) + text(pro, R.id.num2) + ":" + text(pro, R.id.num4) + text(pro, R.id.num5)
                + ":" + text(pro, R.id.num7) + text(pro, R.id.num8) + ":" + text(pro, R.id.num10) + text(pro, R.id.num11);
        assertTrue(shown, shown.matches("02:03:04:5[0-9]"));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.time).getVisibility());
    }

    @Test
    public void proIconOutsideTheHolidayWindowOpensTheProScreen() {
        long now = System.currentTimeMillis();
        // A window that ended a day ago sends the icon to the ordinary pro screen.
        holidayWindow(now - 2 * DAY, now - DAY);
        Intent intent = tapProOnHome(home()).intent;
        assertEquals(BuyProActivity.class.getName(), intent.getComponent().getClassName());

        BuyProActivity pro = Robolectric.buildActivity(BuyProActivity.class, intent).setup().get();
        // Two seconds of looper time give any delayed close a chance to run; the screen must still
        // be open, with the time block hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pro.isFinishing());
        assertEquals(View.GONE, pro.findViewById(R.id.time).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.sub_year).getVisibility());
    }

    @Test
    public void countdownClosesTheScreenWhenItRunsOut() throws Exception {
        // A start of 0 means the window has been open since the epoch; it ends two seconds from
        // now, so the countdown reaches zero quickly.
        holidayWindow(0L, System.currentTimeMillis() + 2000);
        BuyProHolidayActivity pro = Robolectric.buildActivity(BuyProHolidayActivity.class).setup().get();
        // Waits up to 100 × 50 ms = 5 s of real time, idling after each sleep, until the screen
        // finishes.
        for (int i = 0; i < 100 && !pro.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pro.isFinishing());
    }

    @Test
    public void withoutStorePricesBuyingTellsItIsNotAvailable() {
        BuyProActivity pro = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // With no store prices loaded, the yearly price row is hidden and the two iv_ views are
        // shown.
        assertEquals(View.GONE, pro.findViewById(R.id.ll_year).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.iv_2).getVisibility());
        String notAvailable = pro.getString(R.string.forgoogleerrortoast);

        pro.findViewById(R.id.sub_year).performClick();
        assertEquals(notAvailable, ShadowToast.getTextOfLatestToast());
        // Resetting clears the recorded toast, so the next assertion proves that the perpetual
        // button raised its own toast rather than reading the yearly one again.
        ShadowToast.reset();
        pro.findViewById(R.id.sub_perpetual).performClick();
        assertEquals(notAvailable, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProStatus.isPro(pro));
        assertFalse(pro.isFinishing());
    }

    @Test
    public void purchaseShowsSuccessMakesProAndHomeHidesProAndAds() throws Exception {
        ActivityController<NewHomeActivity> homeController = Robolectric.buildActivity(NewHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NewHomeActivity home = homeController.get();
        ShadowActivity.IntentForResult started = tapProOnHome(home);
        // Home is paused and stopped as it would be behind the pro screen, so restarting it later
        // runs its resume path with the new pro state.
        homeController.pause().stop();
        BuyProActivity pro = Robolectric.buildActivity(BuyProActivity.class, started.intent).setup().get();

        // The store's answer to a purchase flow, given by the test itself.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.rm.piceditor\","
                + "\"productId\":\"fotocollage_subscribe_oneyear\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        // Calls the billing listener directly with an OK result and one unacknowledged purchase of
        // the yearly subscription product.
        BillingHelper.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // The dialog text is matched exactly, including its CRLF line breaks and the leading space
        // on the second line.
        assertEquals("Thank you!\r\n\r\n You are a Pro user now.",
                ((TextView) success.findViewById(R.id.tv_success)).getText().toString());
        assertTrue(ProStatus.isPro(pro));
        success.findViewById(R.id.fl_close).performClick();
        assertTrue(pro.isFinishing());
        // Closing the dialog finishes the pro screen with AppConfig.requestCodeGallery as its
        // result code.
        assertEquals(AppConfig.requestCodeGallery, shadowOf(pro).getResultCode());

        // Delivers the pro screen's result to home as the framework would, then restarts and
        // resumes home so it refreshes from the new pro state.
        shadowOf(home).receiveResult(started.intent, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());
        homeController.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(com.rm.piceditor.R.id.pro).getVisibility());
        assertEquals(View.GONE, home.findViewById(com.rm.piceditor.R.id.ad_parent).getVisibility());
    }

    @Test
    public void pendingOrCancelledPurchasesMakeNobodyPro() throws Exception {
        BuyProActivity pro = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // The first update carries one purchase that the test treats as pending; the second
        // reports a user cancel with a null purchase list, which the listener must handle without
        // making anyone pro.
        Purchase pending = new Purchase("{\"orderId\":\"GPA.0002\",\"packageName\":\"com.rm.piceditor\","
                + "\"productId\":\"fotocollage_onetime\",\"purchaseTime\":1,\"purchaseState\":4,"
                + "\"purchaseToken\":\"token-2\"}", "signature");
        BillingHelper.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(pending));
        BillingHelper.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog of any kind may appear.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(ProStatus.isPro(pro));
    }

    @Test
    public void backClosesWithNoResult() {
        BuyProActivity pro = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // A back key-down alone closes the screen, which reports RESULT_CANCELED.
        pro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pro.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pro).getResultCode());
        assertFalse(ProStatus.isPro(pro));
    }
}
