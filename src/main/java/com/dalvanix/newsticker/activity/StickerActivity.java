/*
 * Hosts a three-page sticker picker whose pages (history at 0, online at 1, sticker set at 2) are
 * chosen from a horizontal button strip, and whose fourth strip item opens the shop. The pages and
 * this activity share state through static fields: nameList and resMap hold the current selection,
 * pagerpos remembers the last page, and context points at the live instance. showSize reports the
 * selection count. The selected-button tap copies the selection into StickerCache before
 * finishing, and onDestroy clears the static selection afterwards. create_datesticker separately
 * renders today's date into the static DateBitmap.
 */
package com.dalvanix.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.base.AppState;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.service.billing.GoogleBillingUtil;
import midatix.github.com.base_libs.service.config.OnlineConfig;
import midatix.github.com.base_libs.tools.analytics.Analytics;
import midatix.github.com.base_libs.event.listener.AdUpdateListener;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.debug.log.Logger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalvanix.newsticker.NoScrollViewPager;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.adapter.StickerButtonAdapter;
import com.dalvanix.newsticker.activity.fragment.FragmentProduct;
import com.dalvanix.newsticker.cache.StickerCache;
import com.dalvanix.newsticker.fragment.HistoryFragment;
import com.dalvanix.newsticker.fragment.OnlineFragment;
import com.dalvanix.newsticker.fragment.StickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives updateView through AdUpdateListener, and showSize, showCover and payforad through
 * StickerListener, from the pages it hosts.
 */
public class StickerActivity extends BaseActivity implements AdUpdateListener, StickerListener {
    /**
     * These page fragments are created lazily by MyPagerAdapter.getItem and stay null until the
     * pager first asks for their page; item clicks and onDestroy reach them through these fields.
     */
    private StickerForNewFragment stickerForNewFragment;
    private OnlineFragment onlineFragment;
    private HistoryFragment historyFragment;

    private RecyclerView myrec;
    public FragmentProduct[] views;
    private MyPagerAdapter pagerAdapter;
    private NoScrollViewPager mypager;
    /**
     * The static selection outlives any single activity instance and is emptied only in onDestroy,
     * so whatever fills it must run while this activity is alive.
     */
    public static List<String> nameList = new ArrayList<>();
    public static Map<String, StickerImage> resMap = new ArrayMap<>();
    private RelativeLayout btnSelected;
    private StickerButtonAdapter adapter;
    private RelativeLayout guide;
    private ImageView background;
    private LinearLayoutManager manager;
    private TextView showchoosetv;
    private Bitmap bitmap;
    private RelativeLayout relativeLayout;
    /**
     * onDestroy clears this only if it still points at the instance being destroyed, so a newer
     * instance's value is not wiped.
     */
    public static Context context;
    /**
     * Starts at 2 and is reapplied in onCreate, so a new instance reopens the page last picked
     * from the strip.
     */
    public static int pagerpos = 2;
    /**
     * Asset path set by create_datesticker from the current weekday.
     */
    public static String whitchday;
    private GoogleBillingUtil googleBillingUtil;
    private FirebaseRemoteConfig remoteConfig;
    public static Bitmap DateBitmap;

    @Override
    public void updateView() {
        Logger.log("更新贴纸");
        // pagerAdapter is null after onDestroy, so a late callback does nothing.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.updateView();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            if (stickerForNewFragment != null)
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_layout);
        // setNavigationBarColor only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        if (NavBarUtils.hasNavBar(this)) {
            StatusBarUtils.applyStatusBar(this, false, true);
            // The top padding equals the status bar height, so the title content starts below the
            // status bar.
            findViewById(R.id.stick_title_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        context = this;
        googleBillingUtil = new GoogleBillingUtil();

        //获取指南变量
        boolean isfirst = (boolean) PrefHelper.get(this, "guide", "sticker_guide", true);

        guide = findViewById(R.id.guide);

        //首次显示
        if (isfirst) {
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guide.setVisibility(View.GONE);
                    PrefHelper.put(StickerActivity.this, "guide", "sticker_guide", false);
                }
            });
        }


        btnSelected = findViewById(R.id.btn_selected);
        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the 300 ms delay, the selection is copied into new collections before
                // finish(). The copies matter because finishing leads to onDestroy, which clears
                // nameList and resMap. The copies are shallow, so the StickerImage objects are
                // shared.
                btnSelected.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("resMap:" + resMap.size());
                        StickerCache.nameList = new ArrayList<>(nameList);
                        StickerCache.resMap = new HashMap<>(resMap);
                        finish();
                    }
                },300);

            }
        });
        showchoosetv = findViewById(R.id.showchoosetv);
        mypager = findViewById(R.id.mypager);
        myrec = findViewById(R.id.myrec);
        // With only three pages, a limit of 3 keeps every page's view alive once created.
        mypager.setOffscreenPageLimit(3);
        // initpager must run before setCurrentItem, and initRec must too, because the page-change
        // listener calls adapter.setChoosenum and adapter is created in initRec.
        initpager();
        initRec();

        mypager.setCurrentItem(pagerpos);

        View backBtn = findViewById(R.id.btn_back_sticker);
        ViewUtils.bindBackButton(backBtn, this);
        // This listener replaces whatever bindBackButton set. Unlike the selected button, it
        // finishes without copying the selection into StickerCache, so onDestroy discards it.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerForNewFragment != null) {
                    stickerForNewFragment.clearlist();
                }

                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a resume that AppState marks as coming back from pause, the pager jumps to the
        // sticker page, while pagerpos keeps its old value.
        if (AppState.resumeReady && AppState.resumeFromPause) {
            if (mypager != null) {
                mypager.setCurrentItem(2);
            }
        }

    }

    //切换pager
    private void initpager() {
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mypager.setAdapter(pagerAdapter);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the strip's highlighted button in step with swipes as well as taps.
                adapter.setChoosenum(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initRec() {
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myrec.setLayoutManager(manager);
        adapter = new StickerButtonAdapter(this);
        adapter.setOnItemClickListener(new StickerButtonAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // Strip positions 0 to 2 map to the pager pages and record pagerpos. Any other
                // position is treated as the shop entry, and the catch keeps a failure in any
                // branch from escaping the click handler.
                try {
                    if (position == 0) {
                        pagerpos = 0;

                        mypager.setCurrentItem(0);
                        Analytics.logEvent(Analytics.Param.Event_Click.toString(), Analytics.Param.Sticker.toString(), "history");
                    } else if (position == 1) {
                        pagerpos = 1;
                        mypager.setCurrentItem(1);
                        // The offline path applies only when both network flags are false. The
                        // hint then appears only if the cached online sticker directory is empty.
                        if (!OnlineConfig.isNetworkAvailable&&!OnlineConfig.isNetworkConnected) {
                            if (!getFileExist()) {
                                Logger.log("online:无网络无文件");
                                onlineFragment.showNoFileHint();
                            }
                        } else {
                            // The online page refreshes only when AppConfig.isShowAd is set and
                            // the fragment already exists.
                            if (AppConfig.isShowAd&&onlineFragment!=null) {
                                Logger.log("更新数据");
                                onlineFragment.refreshData();
                            }
                        }

                        Analytics.logEvent(Analytics.Param.Event_Click.toString(), Analytics.Param.Sticker.toString(), "single");

                    } else if (position == 2) {
                        pagerpos = 2;
                        mypager.setCurrentItem(2);
                        Analytics.logEvent(Analytics.Param.Event_Click.toString(), Analytics.Param.Sticker.toString(), "sticker");
                    } else {

                        // Clears the stored ShowStickerPro flag and redraws strip item 3 so it
                        // reflects the change before opening the shop.
                        PrefHelper.put(context, "Show_Pro", "ShowStickerPro", false);
                        adapter.notifyItemChanged(3);

                        AppConfig.startShopActivity(StickerActivity.this, 1);
                        Analytics.logEvent(Analytics.Param.Event_Click.toString(), Analytics.Param.Sticker.toString(), "shop");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // snap the button list to its items
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(myrec);
        myrec.setAdapter(adapter);
    }

    /**
     * Returns true when the online sticker directory holds at least one entry. Its only caller is
     * the item click handler, whose catch block absorbs any exception thrown here.
     */
    private boolean getFileExist() {
        String path = OnlineConfig.getDir("/.online_sticker/") + File.separator;
        Logger.log("online:网络" + new File(path).listFiles().length);
        if (new File(path).listFiles().length > 0) {
            Logger.log("online:无网络有文件");
            return true;
        } else {
            Logger.log("online:无网络无文件");
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the fragments' static hostActivity references stops them pointing at this
        // instance once it is destroyed.
        if (stickerForNewFragment != null) {
            stickerForNewFragment.clearlist();
            stickerForNewFragment = null;
        }
        if (onlineFragment != null) {
            OnlineFragment.hostActivity = null;
        }
        if (historyFragment != null) {
            HistoryFragment.hostActivity = null;
        }if(googleBillingUtil!=null){
            // release is called on the class, not the instance, so it acts on GoogleBillingUtil's
            // shared state.
            GoogleBillingUtil.release();
        }
        stickerForNewFragment = null;


        onlineFragment = null;
        historyFragment = null;
        pagerAdapter = null;
        mypager = null;
        if (context == this) {
            context = null;
        }
        adapter = null;
        myrec = null;
        // This runs after the selected-button path has already copied the selection into
        // StickerCache, so only the shared live lists are emptied.
        nameList.clear();
        resMap.clear();


        guide.setVisibility(View.GONE);
    }


    @Override
    public void showSize() {
        // With at least one selected sticker, the enter button and the counted background are
        // shown. With none, the enter button goes INVISIBLE, keeping its layout space, and the
        // counter reads "0".
        if (nameList.size() > 0) {
            findViewById(R.id.sticker_btn_enter).setVisibility(View.VISIBLE);
            btnSelected.setBackgroundResource(R.drawable.stickernumbc);
            showchoosetv.setText(String.valueOf(nameList.size()));
        } else {
            btnSelected.setBackgroundResource(R.drawable.stickernonum);
            findViewById(R.id.sticker_btn_enter).setVisibility(View.INVISIBLE);
            showchoosetv.setText(String.valueOf(nameList.size()));
        }
    }

    @Override
    public void showCover() {
        Logger.log("显示遮罩了吗");
    }

    @Override
    public void payforad(String productname) {
        // When billing is not yet available, it starts initialization and shows a toast instead of
        // purchasing, so the user must tap again once billing is ready.
        if (GoogleBillingUtil.isAvailable()) {

            googleBillingUtil.purchaseItem(this, productname);
        } else {
            googleBillingUtil.initBilling(this);
            Toast.makeText(this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Serves one cached instance per page: 0 is history, 2 is the sticker set, and any other
     * position (here only 1) is online. Each instance is stored in the activity's fields for later
     * access.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (historyFragment == null) {
                    historyFragment = new HistoryFragment();
                    historyFragment.setHost(StickerActivity.this);
                    historyFragment.setPosition(position);
                }
                return historyFragment;
            } else if (position == 2) {
                if (stickerForNewFragment == null) {
                    stickerForNewFragment = new StickerForNewFragment(StickerActivity.this, StickerType.Sticker);
                    stickerForNewFragment.setItemClick(StickerActivity.this);
                }
                return stickerForNewFragment;
            } else {
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                    onlineFragment.setHost(StickerActivity.this);
                    onlineFragment.setPosition(position);
                }
                return onlineFragment;
            }

        }

        @Override
        public int getCount() {
            // Must match the three page positions handled by getItem and by the strip's first
            // three buttons.
            return 3;
        }

        /**
         * Forwards the activity's updateView to the sticker page's hidelock, if that page has been
         * created.
         */
        public void updateView() {

            if (StickerActivity.this.stickerForNewFragment != null) {
                StickerActivity.this.stickerForNewFragment.hidelock();


            }
        }
    }


    /**
     * Of these values, the shown code passes only Sticker, when creating the sticker page.
     */
    public enum StickerType {
        BrushSticker,
        Sticker,
        StartMode_BrushSticker,
        StartMode_Sticker,
    }

    /**
     * Draws a 222×293 white card with 40-pixel rounded corners. It adds the two-digit day of month
     * in large accent-colored text and the weekday abbreviation in black below it, then sets
     * whitchday. For example, the 7th gives "07" and the 15th gives "15".
     */
    public static void create_datesticker() {
        DateBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(DateBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, 222, 293), 40, 40, paint);


        // Resets the paint so the white fill color does not carry into the text setup.
        paint.reset();

        Calendar calendar = Calendar.getInstance();
        String day;
        int getday = calendar.get(calendar.DAY_OF_MONTH);
        if (getday > 9) {
            day = String.valueOf(getday);
        } else {
            day = "0" + String.valueOf(getday);
        }


        String week;
        // Calendar numbers weekdays Sunday = 1 through Saturday = 7, so whitchday runs from
        // "stickers/week/00.png" on Sunday to "stickers/week/06.png" on Saturday. Standard
        // Calendar values never reach the default branch.
        int getWeekday = calendar.get(calendar.DAY_OF_WEEK);
        switch (getWeekday) {

            case Calendar.MONDAY:
                week = "MON";
                break;
            case Calendar.TUESDAY:
                week = "TUES";
                break;
            case Calendar.WEDNESDAY:
                week = "WED";
                break;
            case Calendar.THURSDAY:
                week = "THUR";
                break;
            case Calendar.FRIDAY:
                week = "FRI";
                break;
            case Calendar.SATURDAY:
                week = "SAT";
                break;
            case Calendar.SUNDAY:
                week = "SUN";
                break;
            default:
                week = "SUN";
                break;
        }
        whitchday = "stickers/week/0" + (getWeekday - 1) + ".png";


        paint.setTypeface(AppConfig.typefaceLight);
        paint.setColor(Color.parseColor("#fff22d5b"));

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);

        // With CENTER alignment, x = 111 centers the text on the 222-pixel width, and y = 149 is
        // its baseline, not its top.
        canvas.drawText(day, 111, 149, paint);


        paint.setTextSize(52);

        paint.setColor(Color.parseColor("#ff000000"));
        // Same center line at a lower baseline of 250, in smaller 52-pixel text, for the weekday
        // abbreviation.
        canvas.drawText(week, 111, 250, paint);


    }
}
