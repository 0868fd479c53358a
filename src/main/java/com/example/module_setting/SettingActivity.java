/*
 * Settings screen shared by several host apps: it builds a menu whose entries depend on which app
 * is running, opens sub-screens, web pages and social links from it, and shows pro status from the
 * stored billing state. onCreate runs initViews (which builds the pro header and the feedback
 * popup), bindListeners, setupRecyclerView, checkPurchases and initGoogleSignIn in that order, so
 * views, menu and sign-in client exist before any click. Restoring a purchase refreshes billing,
 * launches sign-in with request code 3, and onActivityResult hands the account to
 * sendPurchaseInfo, which sends a GET on a background thread. The feedback popup and its edit
 * field are static, shared with the static sendFeedbackEmail, and cleared in onDestroy.
 */
package com.example.module_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.apps.AppInfo;
import midatix.github.com.base_libs.apps.PackageNames;
import midatix.github.com.base_libs.pay.billing.BillingCallback;
import midatix.github.com.base_libs.pay.billing.BillingHelper;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.base_libs.widget.CloseableView;

import com.dorderix.supads.activity.AboutActivity;
import com.debug.log.Logger;
import com.example.module_setting.adapter.SettingAdapter;
import com.example.module_setting.bean.MenuItem;
import com.example.module_setting.view.BottomBar;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.JPmsUtl;

/**
 * Activity behind the settings menu; the app-specific choices all branch on AppConfig.appName.
 */
public class SettingActivity extends BaseActivity {
    private TextView titleText;
    private FrameLayout bottomContainer;
    public TextView proName;
    public ImageView proIcon;
    public ImageView alreadyProIcon;
    /**
     * Static so the static sendFeedbackEmail can read the typed text; set by initFeedbackDialog
     * and set to null in onDestroy.
     */
    private static EditText feedbackEdit;
    GoogleSignInClient googleSignInClient;
    private RCRelativeLayout proLayout;
    Handler mainHandler = new Handler();
    private TextView submitText;
    private TextView notNowText;
    private View rootLayout;
    /**
     * Static and built only while null, so it is created once and reused until onDestroy clears
     * it.
     */
    static PopupWindow feedbackPopup;
    private CloseableView closeableView;

    private BottomBar bottomBar;
    private int[] proEnterIcons = new int[]{R.drawable.pro_enter_1, R.drawable.pro_enter_2, R.drawable.pro_enter_3, R.drawable.pro_enter_4};
    public int pageIndex = 1;

    private SettingAdapter settingAdapter;
    private List<MenuItem> menuItems;
    /**
     * Must be set before buildMenuItems runs, because the save-path menu entry takes it as its
     * detail text.
     */
    private String savePath;
    /**
     * Read from the "RestartHome" extra in onCreate; in this class it is only logged.
     */
    private boolean restartHome;

    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tickHandler.sendEmptyMessageDelayed(msg.what + 1, 100);
        }
    };

    /** Where restore sends the purchase info: this machine unless the property app.purchase.host names another. */
    static String purchaseInfoHost = System.getProperty("app.purchase.host", "http://127.0.0.1:8080");
    /**
     * Appended to the purchase query as-is, without URL encoding, unlike the account fields.
     */
    String productList = "";
    /**
     * Sent as HasConnect in the purchase query; this class never changes it from its initial
     * value.
     */
    int hasConnect = -111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        restartHome = getIntent().getBooleanExtra("RestartHome", false);
        Logger.log("重启主页 " + restartHome);
        // Navigation bar color can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // Pads the root view by the status bar height so content is not drawn under a transparent
        // status bar.
        if (NavBarUtils.needsTopPadding(this)) {
            StatusBarUtils.setStatusBar(this, true, true);
            this.findViewById(R.id.seting_root_view)
                    .setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
        // Order matters: bindListeners and setupRecyclerView use views found in initViews, and
        // restorePurchase needs the client from initGoogleSignIn.
        initViews();
        bindListeners();
        setupRecyclerView();
        checkPurchases();
        initGoogleSignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // settingAdapter is null only if setupRecyclerView has not run, which onCreate prevents in
        // normal flow.
        if (settingAdapter != null) {
            String appName = AppInfo.getAppName(this.getPackageName());
            // Re-read on each resume because the save-path screen opened from the menu can change
            // the stored value.
            String savePath = (String) PrefHelper.getValue(SettingActivity.this, AppConfig.saveKeyName, AppConfig.savePathKey, Environment.getExternalStorageDirectory().getPath() + "/" + appName);
            // Index 2 is the save-path entry only in the short collage menu (sizes, language, save
            // path); in the long menu index 2 is feedback, so the check is required.
            if (isCollageApp()) {
                menuItems.get(2).setDetail(savePath);
            }
            settingAdapter.notifyDataSetChanged();
        }
        titleText.setText(R.string.settingtext);
        // Pro state is re-read here because checkPurchases may have saved a new state while the
        // screen was away.
        if (ProStatus.isPro(this)) {
            if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                // Even when clickable, the click listener opens the buy page only if
                // alreadyProIcon is GONE, which it is not in pro state.
                proLayout.setClickable(true);
            } else {
                proLayout.setClickable(false);
            }
            alreadyProIcon.setVisibility(View.VISIBLE);
        } else {
            alreadyProIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in checkPurchases each time it runs.
     */
    private BillingHelper billingHelper = null;

    private void setupRecyclerView() {
        RecyclerView settingRecyclerView = (RecyclerView) findViewById(R.id.setting_rcy);
        String appName = AppInfo.getAppName(this.getPackageName());
        savePath = (String) PrefHelper.getValue(SettingActivity.this, AppConfig.saveKeyName, AppConfig.savePathKey, Environment.getExternalStorageDirectory().getPath() + "/" + appName);
        menuItems = buildMenuItems();
        settingAdapter = new SettingAdapter(this, menuItems);
        settingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        settingRecyclerView.setAdapter(settingAdapter);

        // Case values line up with the numbers given to each MenuItem in buildMenuItems; 7
        // (version) has no case, so clicking it does nothing.
        settingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 1:
                        openSizeActivity();
                        AppConfig.getHelper().logEvent("[Setting] click size");
                        break;

                    case 2:
                        showCloseableView();
                        AppConfig.getHelper().logEvent("[Setting] click rate");
                        break;

                    case 3:
                        // Feedback opens only when requestPermission() returns true.
                        if (requestPermission()) {
                            Intent i = new Intent(SettingActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }
                        break;

                    case 4:
                        AppConfig.getHelper().logEvent("[Setting] click instagram");

                        // The account link depends on whether the running app is the one named by
                        // AppConfig.squareQuickName.
                        String packageName = AppConfig.squareQuickName;
                        String urlPath = null;
                        if (AppConfig.appName.equals(packageName)) {
                            urlPath = "http://instagram.com/_u/sample_account_one";
                        } else {
                            urlPath = "http://instagram.com/_u/sample_account_two";
                        }

                        // Tries the named app first, then any handler; see openStoreLink.
                        openStoreLink(urlPath, PackageNames.INSTAGRAM);
                        break;

                    case 5:
                        AppConfig.getHelper().logEvent("[Setting] click facebook");
                        openStoreLink("https://www.facebook.com/sample.page", PackageNames.FACEBOOK);
                        break;

                    case 6:
                        AppConfig.getHelper().logEvent("[Setting] click check_google");
                        restorePurchase();
                        break;

                    case 8:
                        AppConfig.getHelper().logEvent("[Setting] click language");
                        // Entry 8 is labelled as language, but the click opens AboutActivity.
                        openAboutActivity();
                        break;

                    case 9:
                        // Returns early when JPmsUtl.checkSd is false, before the permission check
                        // and the event log.
                        if (!JPmsUtl.checkSd(SettingActivity.this)) {
                            return;
                        }
                        if (requestPermission()) {
                            AppConfig.getHelper().logEvent("[Setting] click save_path");
                            Intent intent = new Intent(SettingActivity.this, SavePathActvity.class);
                            startActivity(intent);
                        }
                        break;

                    case 10:
                        urlPath = "https://docs.example/document/privacy-policy";
                        openWebPage(urlPath, R.string.privacy_polic);
                        break;

                    case 11:
                        urlPath = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en";
                        openWebPage(urlPath, R.string.tounsubscribe);
                        break;

                    case 12:
                        urlPath = "https://docs.example/document/copyright";
                        openWebPage(urlPath, R.string.copyright);
                        break;
                }
            }
        });
    }

    /**
     * Passes the page URL and the title resolved from the string resource to WebViewActivity
     * through its extras.
     */
    private void openWebPage(String urlPath, int title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, urlPath);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, this.getResources().getString(title));
        startActivity(intent);
    }


    private void initViews() {
        // Must be found before initProHeader, which sets its visibility.
        alreadyProIcon = (ImageView) findViewById(R.id.already_pro_icon);
        alreadyProIcon.setImageResource(R.drawable.pro_setting);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setTypeface(AppConfig.typefaceBold);
        bottomContainer = (FrameLayout) findViewById(R.id.bottom);
        proLayout = (RCRelativeLayout) findViewById(R.id.pro);
        // Corner radius of 8 dp in pixels; with density 3.0 each corner gets 24 px.
        proLayout.setTopRightRadius((int) (AppConfig.density * 8));
        proLayout.setTopLeftRadius((int) (AppConfig.density * 8));
        proLayout.setBottomLeftRadius((int) (AppConfig.density * 8));
        proLayout.setBottomRightRadius((int) (AppConfig.density * 8));
        initProHeader();
        // Unlike onResume, the non-pro case does not change clickability here, so the layout keeps
        // its XML setting.
        if (ProStatus.isPro(this)) {
            if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                proLayout.setClickable(true);
            } else {
                proLayout.setClickable(false);
            }
        }
        initFeedbackDialog();
    }

    /**
     * Header text is the app name plus " Pro"; two apps get a display name in place of
     * AppConfig.appName, all others use the name as-is.
     */
    private void initProHeader() {
        proName = (TextView) findViewById(R.id.pro_name);
        proIcon = (ImageView) findViewById(R.id.setting_pro_icon);
        String appName = AppConfig.appName;
        if (appName.equals(AppConfig.collageMakerName)) {
            appName = "YouCollage";
        } else if (appName.equals(AppConfig.squareQuickName)) {
            appName = "SquareQuick";
        }
        proName.setText(appName + " Pro");
        proName.setTypeface(AppConfig.typefaceBold);
        proIcon.setImageResource(R.drawable.setting_pro);
        if (ProStatus.isPro(this)) {
            alreadyProIcon.setVisibility(View.VISIBLE);
        } else {
            alreadyProIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /** The collage apps have the short menu, whose third item is the save path. */
    private static boolean isCollageApp() {
        return AppConfig.appName.equals(AppConfig.fotoCollageName) || AppConfig.appName.equals(AppConfig.collageMakerName) || AppConfig.appName.equals(AppConfig.squareQuickName);
    }

    /**
     * Collage apps get three entries (1, 8, 9) and return early; all others get the eight-entry
     * list, with 7 last.
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<>();
        if(isCollageApp()){
            items.add(new MenuItem(1, R.string.settingsize,
                    R.drawable.img_setting_size, false));
            items.add(new MenuItem(8, R.string.settinglanguage,
                    R.drawable.img_setting_langue, false));
            // Only the save-path entry carries detail text; onResume updates it in place at index
            // 2.
            items.add(new MenuItem(9, R.string.settingsavepath,
                    savePath, R.drawable.img_setting_save, false));
            return items;
        }else {
            items.add(new MenuItem(1, R.string.settingsize,
                    R.drawable.img_setting_size, false));
            items.add(new MenuItem(2, R.string.settingrate,
                    R.drawable.img_setting_rate, false));
            items.add(new MenuItem(3, R.string.settingfeebback,
                    R.drawable.img_setting_feedback, false));
            items.add(new MenuItem(6, R.string.settingrestore,
                    R.drawable.img_setting_rebuy, false));
            items.add(new MenuItem(11, R.string.tounsubscribe,
                    R.drawable.img_setting_cancel_sub, false));
            items.add(new MenuItem(10, R.string.privacy_polic,
                    R.drawable.img_setting_privacy, false));
            items.add(new MenuItem(12, R.string.copyright,
                    R.drawable.img_setting_copyright, false));
            items.add(new MenuItem(7, R.string.settingversion,
                    R.drawable.img_setting_version, true));

        }
        return items;
    }

    private void bindListeners() {
        // Opens the buy page only while the already-pro badge is hidden, so pro users tapping the
        // header do nothing.
        proLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alreadyProIcon.getVisibility() == View.GONE) {
                    AppConfig.openBuyPro(SettingActivity.this);
                }
            }
        });
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button and back key both end here once no bottom panel is showing.
                goBackToHome();
            }
        });
    }

    /**
     * Reuses an existing panel; the close callback empties the container and drops the reference,
     * so the next open builds a fresh CloseableView.
     */
    private void showCloseableView() {
        if (closeableView == null) {
            closeableView = new CloseableView((Context) this);
            closeableView.setOnCloseClickListener(new CloseableView.OnCloseClickListener() {

                @Override
                public void onCloseClick() {
                    if (bottomContainer.getChildCount() > 0) {
                        bottomContainer.removeAllViews();
                        closeableView = null;
                    }
                }
            });
        }

        if (closeableView != null) {
            // Clears the container first so the panel is its only child and a repeat click cannot
            // stack a second copy.
            bottomContainer.removeAllViews();
            bottomContainer.addView(closeableView);
        }
    }

    //处理反馈信息
    public static void sendFeedbackEmail(Activity activity) {
        // Depends on feedbackEdit and feedbackPopup being set by initFeedbackDialog; any
        // exception, including a null field, ends in the error toast.
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("application/octet-stream");
            String[] mailto = {"feedback@mail.example"};
            String[] cc = new String[0];
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL , mailto);
            emailIntent.putExtra(android.content.Intent.EXTRA_CC , cc);
            // Subject names the running app and appends the version name; if no branch matches, no
            // subject is set.
            if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Feedback to YouCollage" + AppConfig.appVersionName);
            } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Feedback to FotoCollage" + AppConfig.appVersionName);
            } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Feedback to InSquare" + AppConfig.appVersionName);
            } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Feedback to PhotoEditor" + AppConfig.appVersionName);
            } else if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Feedback to SquareQuickLite" + AppConfig.appVersionName);
            }

            // An empty field still puts an empty string in EXTRA_TEXT.
            if (!TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, feedbackEdit.getText().toString());
            } else {
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            }


            // Attaches the crash log through FileProvider using the package name as authority.
            // getUriForFile throws if the file is outside the provider's configured paths, which
            // goes to the catch, so no chooser is shown.
            File crashFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/rmImage" + "/.log/" + "crash.log");
            Uri emailAttachmentUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName(), crashFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM,
                    emailAttachmentUri);
            activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

            // The popup is dismissed only after the chooser starts; its dismiss listener then
            // clears the text.
            if (feedbackPopup.isShowing()) {
                feedbackPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
        }
    }

    private void openSizeActivity() {
        Intent i = new Intent(SettingActivity.this, SizeActivity.class);
        startActivity(i);
    }

    private void openAboutActivity() {
        Intent i = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Plays the hide animation on the container, then removes the bar and drops the reference so
     * onKeyDown stops treating it as open.
     */
    private void hideBottomBar() {
        if (bottomBar != null) {
            Animation animation = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.hide_bar_anim);
            bottomContainer.clearAnimation();
            bottomContainer.setAnimation(animation);
            bottomContainer.removeView(bottomBar);
            bottomBar = null;
        }
    }

    /**
     * First tries the intent restricted to the given package. If no activity handles it, it
     * retries without a package so a browser can open the link, and only if that fails too it
     * posts an error toast.
     */
    private void openStoreLink(String linkUrl, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String s = SettingActivity.this.getString(R.string.errortoast);
                        Toast.makeText(SettingActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    //获取订阅状态
    private void restorePurchase() {
        // Refreshes billing first, then starts sign-in only if the billing client reports ready;
        // request code 3 is matched in onActivityResult.
        checkPurchases();
        if (BillingHelper.isReady()) {
            Intent i = googleSignInClient.getSignInIntent();
            startActivityForResult(i, 3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open panel first, then the bottom bar, and only then returns home; super
        // is not called for back, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeableView != null) {
                if (bottomContainer.getChildCount() > 0) {
                    bottomContainer.removeAllViews();
                    closeableView = null;
                }
            } else if (bottomBar != null) {
                hideBottomBar();
            } else {
                goBackToHome();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 (sign-in from restorePurchase) is handled; super is not called.
        if (requestCode == 3) {
            Task<GoogleSignInAccount> signInResult = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(signInResult);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            sendPurchaseInfo(account.getId(), account.getEmail(), account.getDisplayName());
        } catch (ApiException e) {
            Logger.log("signInResult:failed code=" + e.getStatusCode());
            // Sends the literal text "null" for each field so the request still carries billing
            // and device data when sign-in fails.
            sendPurchaseInfo("null", "null", "null");
        }
    }

    /**
     * Builds a query of encoded account fields, product list, ad flag, connection code and the
     * Firebase instance ID. For example, a display name "a b" is sent as a%20b.
     */
    private void sendPurchaseInfo(String id, String email, String disPlayName) {
        String UUId = FirebaseInstanceId.getInstance().getId();
        final StringBuilder sb = new StringBuilder();
        sb.append(purchaseInfoHost + "/service/app/PurchaseInfo");
        sb.append("?ID=");
        sb.append(Uri.encode(id));
        sb.append("&EMAIL=");
        sb.append(Uri.encode(email));
        sb.append("&DisplayName=");
        sb.append(Uri.encode(disPlayName));
        sb.append("&Productlist=");
        sb.append(productList);
        sb.append("&IsADShow=");
        // AppConfig.isDebug is set true in checkPurchases when an ad purchase is found, so such a
        // device reports IsADShow=1; otherwise -1.
        if(!AppConfig.isDebug) {
            sb.append(-1);
        } else {
            sb.append(1);
        }
        sb.append("&HasConnect=");
        sb.append(hasConnect);
        sb.append("&UUID=");
        sb.append(UUId);
        final String url = sb.toString();
        Logger.log(url);
        sb.setLength(0);
        // Network calls must leave the main thread, which would throw
        // NetworkOnMainThreadException; connect and read each time out after 5000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL obj = new URL(url);
                    conn = (HttpURLConnection) obj.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuilder response = new StringBuilder();
                    // The response is read fully only to log it; nothing in the screen depends on
                    // it.
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    Logger.log(response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects on every path, including failures after the connection was
                    // opened.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    private void initGoogleSignIn() {
        // Requests the ID and email that handleSignInResult reads from the account.
        GoogleSignInOptions options
                = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, options);
    }

    /**
     * Starts the host app's home screen by class name; if the app name matches none of the
     * branches, the screen just finishes.
     */
    private void goBackToHome() {
        if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
            AppConfig.startActivityByName((Context) this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
            AppConfig.startActivityByName((Context) this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            AppConfig.startActivityByName((Context) this, "com.dalvanix.piccollagemaker.NewHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
            AppConfig.startActivityByName((Context) this, "com.dalvanix.quicksquarenew.InsquareActivity");
        } else if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
            AppConfig.startActivityByName((Context) this, "nocrop.photoeditor.squarequick.LiteHomeActivity");
        }
        finish();
    }

    View feedbackDialogView;
    private void initFeedbackDialog() {
        // Guarded by the static popup, so views and listeners are wired only on the first build
        // after onDestroy.
        if (feedbackPopup == null) {
            feedbackDialogView = LayoutInflater.from(this)
                    .inflate(R.layout.feedback_dialog, null);
            rootLayout = feedbackDialogView.findViewById(R.id.root_ll);
            feedbackPopup = new PopupWindow(feedbackDialogView);
            notNowText = (TextView) feedbackDialogView.findViewById(R.id.not_now_tv);
            notNowText.setTypeface(AppConfig.typefaceRegular);
            submitText = (TextView) feedbackDialogView.findViewById(R.id.submit_tv);
            submitText.setTypeface(AppConfig.typefaceRegular);
            submitText.getPaint().setFakeBoldText(true);
            notNowText.getPaint().setFakeBoldText(true);
            feedbackEdit = (EditText) feedbackDialogView.findViewById(R.id.feedback_edit);
            feedbackEdit.setTypeface(AppConfig.typefaceRegular);
            feedbackEdit.setHintTextColor(getResources().getColor(R.color.hint_show));
            feedbackEdit.setTextColor(getResources().getColor(R.color.hint_hide));

            feedbackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            feedbackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set together with focusable so the popup takes touch and
            // key input for the edit field.
            feedbackPopup.setBackgroundDrawable(new ColorDrawable());
            feedbackPopup.setOutsideTouchable(false);
            feedbackPopup.setFocusable(true);
            feedbackPopup.setTouchable(true);

            notNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedbackPopup.dismiss();
                }
            });

            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendFeedbackEmail(SettingActivity.this);
                }
            });

            feedbackEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Submit is enabled only while the field has text, with its color switched to
                    // match.
                    if (TextUtils.isEmpty(feedbackEdit.getText())) {
                        submitText.setTextColor(getResources().getColor(R.color.submit));
                        submitText.setEnabled(false);
                    } else {
                        submitText.setTextColor(getResources().getColor(R.color.not_now));
                        submitText.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            feedbackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window opacity and clears the text, so each opening starts
                    // empty.
                    setWindowAlpha(1.0f);
                    feedbackEdit.setText("");
                }
            });
        }
    }

    /**
     * Sets the whole window's alpha; 1.0 is fully opaque and lower values dim it.
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics makes the next SettingActivity build a new popup tied to itself.
        if (feedbackPopup != null) {
            feedbackPopup = null;
        }
        feedbackEdit = null;
    }

    /**
     * Empty callback handed to BillingHelper.init; it adds no behaviour of its own.
     */
    private final class BillingListener extends BillingCallback {
    }

    /**
     * Initializes and connects the billing helper on every call. Purchases are read only if
     * isReady is true at that moment; otherwise this call saves nothing.
     */
    private void checkPurchases() {
        this.billingHelper = BillingHelper.getInstance().init(this, new BillingListener()).connect(this);
        if (BillingHelper.isReady()) {
            Logger.log("检查购买情况");
            List<com.android.billingclient.api.Purchase> purchases = this.billingHelper.getPurchases(this);
            // Stores the purchase state that ProStatus.isPro reads in initViews, initProHeader and
            // onResume.
            ProStatus.save(this.billingHelper.getPurchaseState(this), this);
            PurchaseChecker.record(purchases, AppConfig.applicationContext);
            // An ad purchase sets the ISBUY_AD preference and AppConfig.isDebug, which changes the
            // IsADShow value sent by sendPurchaseInfo.
            if (PurchaseChecker.hasAdPurchase(purchases)) {
                PrefUtils.setPrefBoolean(SettingActivity.this.getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, true);
                AppConfig.isDebug = true;
            }
        }
    }
}
