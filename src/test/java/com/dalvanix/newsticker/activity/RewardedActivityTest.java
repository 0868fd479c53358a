/*
 * Tests how a rewarded video ad unlocks an ad-locked sticker pack, reached from the shop's pack
 * sheet and from the sticker picker, and which result code RewardedActivity finishes with. setUp
 * clears the sticker caches and serves a pack named party from a MaterialServer.
 * RewardedVideoAd.setFillForTest switches whether the ad fills, and tearDown resets it and stops
 * the server. In the shop path the test hands the rewarded activity's result back to the sheet
 * itself with receiveResult; in the picker path no result is handed back and the lock must still
 * clear.
 */
package com.dalvanix.newsticker.activity;

import static com.dalvanix.newsticker.activity.StickerActivityTest.groupGrid;
import static com.dalvanix.newsticker.activity.StickerActivityTest.idle;
import static com.dalvanix.newsticker.activity.StickerActivityTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.newsticker.R;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.activity.BannerLayoutActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;

@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.canClick = true;
        // The sticker catalogue and the picker's selections are static, so leftovers from an
        // earlier test would change what the picker shows and what a tap adds.
        StickerManager.stickers = null;
        StickerActivity.nameList.clear();
        StickerActivity.resMap.clear();
        server = new MaterialServer().pack("stickers", "party", 4);
    }

    @After
    public void tearDown() {
        RewardedVideoAd.setFillForTest(false);
        server.stop();
    }

    private static NewBannerBean party() {
        // Found by icon in BaseActivity.stickerList; fails the test at once if the pack is not
        // listed.
        for (NewBannerBean bean : BaseActivity.stickerList) if (bean.getIcon().equals("party")) return bean;
        throw new AssertionError("no party pack");
    }

    /** The ad-locked pack's sheet in the shop, and the RewardedActivity intent its button sends. */
    private ShadowActivity.IntentForResult watchAdInShop(BannerLayoutActivity[] sheetOut) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerLayoutActivity.class)
                .putExtra("list", party()).putExtra("isFinish", true).putExtra("position", 1);
        BannerLayoutActivity sheet = Robolectric.buildActivity(BannerLayoutActivity.class, intent).setup().get();
        // The pack has to start locked for the unlock assertions to mean anything.
        assertTrue(StickerManager.isAdLocked(party()));
        sheet.findViewById(com.example.module_shop.R.id.bt_free).performClick();
        // Runs main-looper work due within 200 ms, so the rewarded activity started after the tap
        // can be checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("PARTY", started.intent.getStringExtra("shopkey"));
        assertEquals(1001, started.requestCode);
        // The sheet goes back through the one-element array because the method already returns the
        // started intent.
        sheetOut[0] = sheet;
        return started;
    }

    @Test
    public void withNoFillTheErrorDialogShowsAndNothingIsUnlocked() {
        BannerLayoutActivity[] sheet = new BannerLayoutActivity[1];
        ShadowActivity.IntentForResult started = watchAdInShop(sheet);

        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, started.intent).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without fill, the load error dialog is shown.
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.text1);
        assertEquals(rewarded.getString(R.string.ad_load_error_title), title.getText().toString());

        dialog.findViewById(R.id.fl_close).performClick();
        assertTrue(rewarded.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rewarded).getResultCode());
        // The result is handed to the sheet with receiveResult; with RESULT_CANCELED the pack
        // stays locked.
        shadowOf(sheet[0]).receiveResult(started.intent, shadowOf(rewarded).getResultCode(), shadowOf(rewarded).getResultIntent());
        assertTrue(StickerManager.isAdLocked(party()));
    }

    @Test
    public void aFilledRewardUnlocksThePackInTheShop() {
        BannerLayoutActivity[] sheet = new BannerLayoutActivity[1];
        ShadowActivity.IntentForResult started = watchAdInShop(sheet);

        RewardedVideoAd.setFillForTest(true);
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, started.intent).setup().get();
        idle();
        assertTrue(rewarded.isFinishing());
        // With fill the activity finishes at once with 1002, and that code handed to the sheet
        // unlocks the pack.
        assertEquals(1002, shadowOf(rewarded).getResultCode());
        shadowOf(sheet[0]).receiveResult(started.intent, 1002, shadowOf(rewarded).getResultIntent());
        assertFalse(StickerManager.isAdLocked(party()));
    }

    @Test
    public void aFilledRewardUnlocksTheLockedGroupInThePicker() {
        // The pack was downloaded from the shop but its ad was never watched.
        File dir = new File(ResourceLoaderBase.getStorageDir("/.stickers/"), "party");
        dir.mkdirs();
        // Four files named 1.png to 4.png put the pack in storage.
        for (int i = 1; i <= 4; i++) {
            AppConfig.writeTextFile(new File(dir, i + ".png").getPath(), "x");
        }
        StickerActivity picker = StickerActivityTest.start();
        // The group at index 1 is the party pack and shows its lock.
        View lock = ((android.view.ViewGroup) picker.findViewById(R.id.sticker_groups)).getChildAt(1).findViewById(R.id.group_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        tapCell(groupGrid(picker, 1), 0);
        // A tap on a locked group selects nothing and instead starts RewardedActivity with the
        // pack's key.
        assertTrue(StickerActivity.nameList.isEmpty());
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(RewardedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PARTY", started.getStringExtra(RewardedActivity.stickerkey));

        RewardedVideoAd.setFillForTest(true);
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, started).setup().get();
        idle();
        assertTrue(rewarded.isFinishing());
        // The lock in the open picker clears without any result being handed back.
        assertEquals(View.GONE, lock.getVisibility());
        assertFalse(StickerManager.isAdLocked(party()));
        boolean inCatalogue = false;
        for (ImageRes res : StickerManager.getStickers(picker)) {
            // The |= keeps the flag true once any sticker belongs to the party pack.
            inCatalogue |= ((StickerImageRes) res).getBean().getIcon().equals("party");
        }
        assertTrue(inCatalogue);

        tapCell(groupGrid(picker, 1), 0);
        // After the unlock the same tap selects one sticker.
        assertEquals(1, StickerActivity.nameList.size());
    }

    private static int rewardedResult(Intent intent) {
        // The intents carry only extras, so the component is set here; the helper returns the code
        // the activity finished with.
        intent.setClass(RuntimeEnvironment.getApplication(), RewardedActivity.class);
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, intent).setup().get();
        idle();
        assertTrue(rewarded.isFinishing());
        return shadowOf(rewarded).getResultCode();
    }

    @Test
    public void theResultCodeFollowsTheCallerType() {
        RewardedVideoAd.setFillForTest(true);
        // Theme, background and pattern keys each finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, rewardedResult(new Intent().putExtra(RewardedActivity.themekey, "theme")));
        assertEquals(Activity.RESULT_OK, rewardedResult(new Intent().putExtra(RewardedActivity.bgkey, "SKY")
                .putExtra(RewardedActivity.bgkeyValue, "")));
        assertEquals(Activity.RESULT_OK, rewardedResult(new Intent().putExtra(RewardedActivity.patternkey, "DOTS")));
        // An intent that names no caller type gets the default 1002, not the background's RESULT_OK.
        assertEquals(1002, rewardedResult(new Intent().putExtra("otherkey", "DOTS")));
    }
}
