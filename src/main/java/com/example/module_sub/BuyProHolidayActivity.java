/*
 * A subscription screen for a holiday offer: it shows a yearly and a one-time purchase with prices
 * from ProStatus and PurchaseChecker, a countdown to a remote-config end time, a remotely resolved
 * banner and a dialog of pro benefits. onCreate fills the benefit list, then runs initViews
 * (prices, countdown timer), bindClickListeners and initBilling. A Timer thread formats the
 * remaining time into countdownText each second and posts message 1 to countdownHandler, which
 * copies its characters into the digit views on the main thread. Message 2 finishes the screen
 * once time runs out. A completed purchase reaches PurchaseListener, which shows the success
 * dialog and records the purchase.
 */
package com.example.module_sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.online.billing.BillingHelper;
import midatix.github.com.base_libs.online.billing.PurchaseCallback;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.RemoteKeys;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.module_sub.adapter.BenefitListAdapter;
import com.debug.log.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuyProHolidayActivity extends BaseActivity {
    private BillingHelper billingHelper;
    public Activity activity;
    private ImageView iconView;
    private TextView holidayTitle;
    private TextView yearDetails;
    private TextView yearAfterDiscount;
    private TextView yearBeforeDiscount;
    private TextView oneBuyAfterDiscount;
    private TextView oneBuyBeforeDiscount;
    private TextView scrollDetails;
    private View backView;
    private View yearSubView;
    private View monthSubView;
    private View perpetualSubView;
    private View tipView;
    public ListView proList;
    private List<String> benefitList;
    public ImageView bgImage;
    /**
     * Created only for the fotoCollage app and cancelled in onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Written on the Timer thread and read by countdownHandler on the main thread.
     */
    private String countdownText;
    /**
     * Millisecond timestamp from remote config; the default of 0 makes the remaining time negative
     * at once, so the first tick finishes the screen.
     */
    private long endTime;
    private TextView monthDetails;
    private TextView monthPrice;
    private AlertDialog proTipDialog;
    private View timeView;
    private View yearLayout;
    private View oneTimeLayout;
    /**
     * Only digit1, 2, 4, 5, 7, 8, 10 and 11 receive text from the countdown; digit3, digit6 and
     * digit9 are only given a typeface here.
     */
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit10;
    private TextView digit11;
    private ImageView yearLoadingIcon;
    private ImageView oneTimeLoadingIcon;
    private String bannerUrl;
    private AlertDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_holiday_pro);
        // Must be set before initViews, because ClickUtils.addClickEffect there is handed this
        // field.
        activity = BuyProHolidayActivity.this;

        benefitList = new ArrayList<>();
        benefitList.add(getResources().getString(R.string.no_ads_everm));
        benefitList.add(getResources().getString(R.string.pro_stickers));
        benefitList.add(getResources().getString(R.string.pro_backgros));
        benefitList.add(getResources().getString(R.string.yibai_frames));
        benefitList.add(getResources().getString(R.string.styl_brushes));
        benefitList.add(getResources().getString(R.string.new_stickers));

        // setNavigationBarColor exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        // When a navigation bar is detected, the header is pushed down by the status bar height.
        if (NavBarUtils.checkHasNavBar(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlHead.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
            rlHead.setLayoutParams(layoutParams);
        }
        AppConfig.getHelper().logEvent("[Sub] Start");
        Logger.log("进来了吗？");
        initViews();
        bindClickListeners();
        initBilling();
        // An empty default leaves the title blank, since getHolidayText maps only one phrase.
        String stringKey = (String) PrefHelper.get(AppConfig.applicationContext, "remote_config", RemoteKeys.HOLIDAY_TEXT_KEY, "");
        String holidayText=getHolidayText(stringKey);
        holidayTitle.setText(holidayText);
    }

    /**
     * Only text containing "Happy father's day" maps to a string resource; any other key returns
     * "".
     */
    private String getHolidayText(String stringKey) {
        String holidayText="";
        if (stringKey.contains("Happy father's day")){
            holidayText=getResources().getString(R.string.holiday_father);
        }
        return holidayText;
    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {

        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key so the screen always leaves through the
                // fade transition.
                closeWithFade();
                return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Passes AppConfig.requestCodeGallery as the result code with an empty intent; only the
     * success dialog's close and back paths use it.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(AppConfig.requestCodeGallery, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finishes without setting a result, unlike finishWithResult.
     */
    public void closeWithFade() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithFade();
            }
        });
        yearSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A purchase starts only when a year price was loaded and online mode is on;
                // otherwise a toast is shown. The SKU depends on which app is running.
                if (!TextUtils.isEmpty(ProStatus.yearPrice) && ResourceDownloader.preferOnline) {
                    AppConfig.getHelper().logEvent("[Sub] click Year_Sub");
                    if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                        billingHelper.subscribe(activity, "collagemaker_subscribe_festival_year");
                    } else {
                        billingHelper.subscribe(activity, "fotocollage_subscribe_oneyear");
                    }
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }
            }
        });
        perpetualSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the yearly offer, using the one-time price and the app's one-time
                // SKU.
                if (!TextUtils.isEmpty(PurchaseChecker.oneTimePrice) && ResourceDownloader.preferOnline) {
                    AppConfig.getHelper().logEvent("[Sub] click Onetime");
                    if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                        billingHelper.purchaseOneTime(activity, PurchaseChecker.collageOneTimeSku);
                    } else {
                        billingHelper.purchaseOneTime(activity, PurchaseChecker.fotoOneTimeSku);
                    }
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        backView = findViewById(R.id.back);

        yearSubView = findViewById(R.id.sub_year);
        monthSubView = findViewById(R.id.sub_month);
        perpetualSubView = findViewById(R.id.sub_perpetual);

        ClickUtils.addClickEffect(backView, activity);
        ClickUtils.addClickEffect(yearSubView, activity);
        ClickUtils.addClickEffect(monthSubView, activity);
        ClickUtils.addClickEffect(perpetualSubView, activity);

        iconView = (ImageView) findViewById(R.id.icon_iv);
        tipView = findViewById(R.id.tip);
        holidayTitle = (TextView) findViewById(R.id.holiday_title);
        holidayTitle.setTypeface(AppConfig.typefaceBold);


        //以下为年费
        yearDetails = (TextView) findViewById(R.id.year_details);
        yearAfterDiscount = (TextView) findViewById(R.id.year_after_discount);
        yearBeforeDiscount = (TextView) findViewById(R.id.year_before_discount);

        yearDetails.setTypeface(AppConfig.typefaceLight);
        yearAfterDiscount.setTypeface(AppConfig.typefaceLight);
        yearBeforeDiscount.setTypeface(AppConfig.typefaceLight);

        // 设置原价中间的横线
        yearBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The pre-discount prices are drawn struck through beside the discounted ones.
        yearBeforeDiscount.setText(ProStatus.yearOriginalPrice);


        //以下为终身
        oneBuyAfterDiscount = (TextView) findViewById(R.id.onebuy_after_discount);
        oneBuyBeforeDiscount = (TextView) findViewById(R.id.onebuy_before_discount);
        oneBuyAfterDiscount.setTypeface(AppConfig.typefaceLight);
        oneBuyBeforeDiscount.setTypeface(AppConfig.typefaceLight);

        oneBuyBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneBuyBeforeDiscount.setText(PurchaseChecker.oneTimeOriginalPrice);

        monthDetails = (TextView) findViewById(R.id.month_details);
        monthDetails.setTypeface(AppConfig.typefaceRegular);
        monthPrice = (TextView) findViewById(R.id.month_price);
        monthPrice.setTypeface(AppConfig.typefaceLight);
        scrollDetails = (TextView) findViewById(R.id.tv_scroll_details);
        scrollDetails.setTypeface(AppConfig.typefaceRegular);

        yearLayout = findViewById(R.id.ll_year);
        oneTimeLayout = findViewById(R.id.ll_onetime);

        yearLoadingIcon = (ImageView) findViewById(R.id.iv_1);
        oneTimeLoadingIcon = (ImageView) findViewById(R.id.iv_2);

        initDigitViews();
        // Runs after the layouts and loading icons above are found, because it hides or shows
        // them.
        updatePriceTexts();
        // Found here in onCreate, before onStart loads images into them.
        proGoodBg = (ImageView) findViewById(R.id.pro_good_bg);
        proGoodIcon = (ImageView) findViewById(R.id.pro_good_icon);
        Animation imgDown = AnimationUtils.loadAnimation(AppConfig.applicationContext, R.anim.img_animation);
        imgDown.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(imgDown);

        String proName;
        if (AppConfig.appName.equals(AppConfig.collageMakerName)){
            proName="YouCollage Pro";
        }else {
            proName=AppConfig.appName+" Pro";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(proName);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FDCC4B"));
        // Colours the last three characters, which is "Pro" in both names: for "YouCollage Pro"
        // (length 14) the span covers 11 to 14.
        builder.setSpan(redSpan, proName.length()-3, proName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bgImage = (ImageView) findViewById(R.id.buy_pro_bg_image);

        endTime = (long) PrefHelper.get(AppConfig.applicationContext,"remote_config",RemoteKeys.END_TIME_KEY, 0L);

        if (AppConfig.appName.equals(AppConfig.fotoCollageName)){
            // TimerTask runs on the Timer's own thread, so it cannot touch views; it hands its
            // text over through countdownText and message 1. The first run is immediate, then
            // every 1000 ms.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    long endTime=BuyProHolidayActivity.this.endTime;
                    long currentTimeMillis=System.currentTimeMillis();
                    countdownText = formatCountdown(endTime, currentTimeMillis);
                    countdownHandler.sendEmptyMessage(1);
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(task, 0,1000);
        }

        timeView = findViewById(R.id.time);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip view opens the benefit list dialog.
                showProTipDialog();
            }
        });

        ImageView numIcon=(ImageView)findViewById(R.id.icon_iv_num);
        // The discount badge image differs between the two apps.
        if (AppConfig.appName.equals(AppConfig.fotoCollageName)){
            numIcon.setImageResource(R.drawable.holiday_year_icon_off20);
        }else {
            numIcon.setImageResource(R.drawable.holiday_year_icon_off25);
        }

    }

    private void initDigitViews() {
        digit1 = (TextView) findViewById(R.id.num1);
        digit2 = (TextView) findViewById(R.id.num2);
        digit3 = (TextView) findViewById(R.id.num3);
        digit4 = (TextView) findViewById(R.id.num4);
        digit5 = (TextView) findViewById(R.id.num5);
        digit6 = (TextView) findViewById(R.id.num6);
        digit7 = (TextView) findViewById(R.id.num7);
        digit8 = (TextView) findViewById(R.id.num8);
        digit9 = (TextView) findViewById(R.id.num9);
        digit10 = (TextView) findViewById(R.id.num10);
        digit11 = (TextView) findViewById(R.id.num11);

        digit1.setTypeface(AppConfig.typefaceLight);
        digit2.setTypeface(AppConfig.typefaceLight);
        digit3.setTypeface(AppConfig.typefaceLight);
        digit4.setTypeface(AppConfig.typefaceLight);
        digit5.setTypeface(AppConfig.typefaceLight);
        digit6.setTypeface(AppConfig.typefaceLight);
        digit7.setTypeface(AppConfig.typefaceLight);
        digit8.setTypeface(AppConfig.typefaceLight);
        digit9.setTypeface(AppConfig.typefaceLight);
        digit10.setTypeface(AppConfig.typefaceLight);
        digit11.setTypeface(AppConfig.typefaceLight);
    }

    public String formatCountdown(long endTime,long now){
        // Example: 90061000 ms remaining is 1 day, 1 h, 1 min and 1 s, so the result is
        // "01:01:01:01".
        long totalRemaining = endTime - now;

        // 将总毫秒数转换为天、小时、分钟和秒
        long days = totalRemaining / (1000 * 60 * 60 * 24);
        long hours = (totalRemaining % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (totalRemaining % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (totalRemaining % (1000 * 60)) / 1000;

        // Sent from the Timer thread on every tick once time is up, until onDestroy cancels the
        // timer; the formatted string is still returned.
        if (totalRemaining<=0){
            countdownHandler.sendEmptyMessage(2);
        }
        // The handler reads fixed character positions, so the layout holds only while each part is
        // two characters; 100 or more days, or negative parts such as "-01", make the text longer.
        String daysStr = padTwoDigits(days);
        String hoursStr = padTwoDigits(hours);
        String minutesStr = padTwoDigits(minutes);
        String secondsStr = padTwoDigits(seconds);
        if (days>0){
            hoursStr=padTwoDigits(hours);
        }

        return daysStr+":"+hoursStr+":"+minutesStr+":"+secondsStr;
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler is bound to that
     * thread's Looper and its messages may update views.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        // In "DD:HH:MM:SS" the pairs sit at 0-1, 3-4, 6-7 and 9-10; the colons at
                        // 2, 5 and 8 are skipped. A shorter string throws and is only logged.
                        digit1.setText(countdownText.substring(0,1));
                        digit2.setText(countdownText.substring(1,2));
                        digit4.setText(countdownText.substring(3,4));
                        digit5.setText(countdownText.substring(4,5));
                        digit7.setText(countdownText.substring(6,7));
                        digit8.setText(countdownText.substring(7,8));
                        digit10.setText(countdownText.substring(9,10));
                        digit11.setText(countdownText.substring(10));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    public static String padTwoDigits(long number) {
        // "00" pads to at least two digits: 5 gives "05", while 123 stays "123".
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For the collage maker app the countdown and the one-time original price are hidden on
        // each resume.
        if (AppConfig.appName.equals(AppConfig.collageMakerName)){
            timeView.setVisibility(View.GONE);
            oneBuyBeforeDiscount.setVisibility(View.GONE);
        }
        // Read again on each resume; ResourceDownloader resolves it to a URI and calls back, and
        // Glide then loads that URI into bgImage.
        bannerUrl = (String) PrefHelper.get(AppConfig.applicationContext, "remote_config", RemoteKeys.BANNER_URL_KEY, "");
        ResourceDownloader.getInstance(this).setUriCallback(new UriCallback() {
            @Override
            public void onGetUri(final String uri) {
                // 确保Activity未被销毁
                if (AppConfig.isActivityDead(BuyProHolidayActivity.this)) return;
                Glide.with(BuyProHolidayActivity.this).load(uri).listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Both listener methods report the outcome to PathResolver under bannerUrl
                        // and return false, so Glide still handles the target as usual.
                        PathResolver.getInstance().recordFailure(bannerUrl);
                        return false;
                    }

                    // onResourceReady casts the resource to Drawable and forwards it here; the
                    // success entry pairs bannerUrl with the URI that loaded.
                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        PathResolver.getInstance().recordSuccess(bannerUrl, uri);
                        return false;
                    }
                }).into(bgImage);
            }
        }).requestOnlineUri(bannerUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; both images are shown only after initViews has found their views.
        loadProImages();
    }


    private ImageView proGoodBg;
    private ImageView proGoodIcon;

    private void loadProImages() {
        // Density is truncated to an int before scaling: at density 2.625 the size is 43 * 2 = 86
        // px.
        int dp = (int) (AppConfig.density);
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.pro_good_bg))
                .override(43 * dp, 43 * dp)
                .into(proGoodBg);

        Glide.with(this)
                .load(Integer.valueOf(R.drawable.pro_good_icon))
                .override(43 * dp, 43 * dp)
                .into(proGoodIcon);
    }

    @SuppressLint("SetTextI18n")
    private void updatePriceTexts() {
        // The yearly line is the price plus this label. In the one-time text, the literal "21.99"
        // is replaced by the current one-time price; a resource without that literal keeps its
        // text.
        String stringKey = getResources().getString(R.string.sub_year_holiday);
        String stringYearly = getResources().getString(R.string.sub_onetime);
        stringYearly=stringYearly.replace("21.99", PurchaseChecker.oneTimePrice);
        // With no price or in offline mode, the offer is hidden behind a loading image, but its
        // text is still set below.
        if (TextUtils.isEmpty(ProStatus.yearPrice) || !ResourceDownloader.preferOnline) {
            yearLayout.setVisibility(View.GONE);
            yearLoadingIcon.setVisibility(View.VISIBLE);
            AppConfig.loadImageWhenVisible(yearLoadingIcon, yearLoadingIcon, R.drawable.pro_loading);
        }
        if (TextUtils.isEmpty(PurchaseChecker.oneTimePrice) || !ResourceDownloader.preferOnline) {
            oneTimeLayout.setVisibility(View.GONE);
            oneTimeLoadingIcon.setVisibility(View.VISIBLE);
            AppConfig.loadImageWhenVisible(oneTimeLoadingIcon, oneTimeLoadingIcon, R.drawable.pro_loading_black);
        }
        yearAfterDiscount.setText(ProStatus.yearPrice+" / "+stringKey);
        oneBuyAfterDiscount.setText(stringYearly);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放定时器资源
        if (countdownTimer != null) {
            // Stops the background ticks, which would otherwise keep posting to countdownHandler
            // after the screen is gone.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void initBilling() {
        // Registers PurchaseListener with this activity on the BillingHelper singleton and then
        // initialises it; the result serves both purchase clicks.
        billingHelper = BillingHelper.getInstance().setPurchaseListener(this,new PurchaseListener()).init(this);

    }

    private final class PurchaseListener extends PurchaseCallback {
        @Override
        public boolean onPurchase(Purchase purchase, boolean isDownloadBillingFlow) {
            // Only purchases made through the billing flow are handled; the method returns false
            // in every case.
            if (isDownloadBillingFlow) {
                // 埋点
                AppConfig.getHelper().logEvent("[Sub] PurchaseSuccess");
                findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
                AppConfig.startParticleEffect(BuyProHolidayActivity.this);
                showSuccessDialog();
                Logger.log("PurchaseSuccess");
                // Recorded after the success dialog is shown.
                ProStatus.recordPurchase(purchase, activity);
                AppConfig.getHelper().logEvent("Sub Purchase Success");
            }
            return false;
        }
    }

    public void showSuccessDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(
                        this, R.style.NoBackGroundDialog);

            }

            // The custom layout goes into the window only after show(), replacing the content the
            // dialog sets up when shown.
            View dialogContentView = LayoutInflater.from(this)
                    .inflate(R.layout.success_dialog, null);
            View close = dialogContentView.findViewById(R.id.fl_close);
            TextView success = (TextView) dialogContentView.findViewById(R.id.tv_success);
            success.setTypeface(AppConfig.typefaceLight);
            String forgooglebuyok = getResources().getString(R.string.forgooglebuyok);
            if (forgooglebuyok.contains("!")) {
                // Each "!" is followed by two line breaks, so each exclamation starts a new
                // paragraph.
                forgooglebuyok = forgooglebuyok.replace("!", "!\r\n\r\n");
            }
            success.setText(forgooglebuyok);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (successDialog != null) {
                        // finishWithResult runs first, so by the time dismissSuccessDialog runs on
                        // API 17 and above, isFinishing() is true and the dismiss call is skipped.
                        finishWithResult();
                        dismissSuccessDialog();
                    }
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event is acted on, not auto-repeats. Returning false
                    // passes it on, but setCancelable(false) keeps back from cancelling the dialog
                    // by itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        dismissSuccessDialog();
                        finishWithResult();
                    }
                    return false;
                }

            });
            builder.setCancelable(false);
            successDialog = builder.create();
            // 所谓去除背景黑色阴影，就是把阴影的透明度设为0
            Window dialogWindow = successDialog.getWindow();
            dialogWindow.setDimAmount(0f);
            successDialog.show();
            successDialog.getWindow().setContentView(dialogContentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDestroyed needs API 17, so older devices dismiss without the check; any failure is only
     * logged.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) {
            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (isDestroyed() || isFinishing()) {
                        // 已经判断过了
                    } else {
                        successDialog.dismiss();
                    }
                } else {
                    successDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the app name and the benefit list built in onCreate, near the top of the screen.
     */
    public void showProTipDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(
                        this, R.style.NoBackGroundDialog);
            }
            // 自定义对话框
            View dialogContentView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_pro_tip, null);
            TextView title = (TextView) dialogContentView.findViewById(R.id.title);
            title.setTypeface(AppConfig.typefaceBold);

            // 修改标题
            if (AppConfig.appName.equals(AppConfig.collageMakerName)){
                title.setText("YouCollage");
            }else {
                title.setText(AppConfig.appName);
            }
            proList = (ListView) dialogContentView.findViewById(R.id.buy_pro_list);
            BenefitListAdapter proListAdapter = new BenefitListAdapter(benefitList, this);
            proList.setAdapter(proListAdapter);


            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        // Dismisses on the first back event only; returning false passes the event
                        // on.
                        proTipDialog.dismiss();
                    }
                    return false;
                }
            });
            proTipDialog = builder.create();
            Window dialogWindow = proTipDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // The window sits 50 dp below the top gravity edge: at density 3 that is 150 px.
            lp.y = (int) (50 * AppConfig.density);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.TOP);
            proTipDialog.show();
            proTipDialog.getWindow().setContentView(dialogContentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the same animation and success dialog as a purchase, but records no purchase and logs
     * no event.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        AppConfig.startParticleEffect(BuyProHolidayActivity.this);
        showSuccessDialog();
    }
}
