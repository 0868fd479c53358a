/*
 * A debug screen whose buttons each run one standalone check: billing connection, purchase listing
 * and consumption, Google sign-in, the app's signing-certificate fingerprint, storage cleanup,
 * font previews and an in-memory date sticker. onCreate wires every button and fetches the shared
 * BillingHelper into billingHelper, which logPurchases and deletePurchases query and startBilling
 * replaces with an initialised, connected instance; onDestroy ends that connection. Sign-in needs
 * initGoogleSignIn to have built googleSignInClient before startGoogleSignIn runs, and request
 * code 1000 ties the launched intent to the branch in onActivityResult. Purchase results come back
 * through OnMyGoogleBillingListener, which sets the same ad-free flags that deletePurchases
 * clears.
 */
package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.pay.billing.BillingHelper;
import midatix.github.com.base_libs.pay.billing.BillingCallback;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.android.billingclient.api.Purchase;
import com.debug.log.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.view.RoundLightBarView;
import com.dalvanix.module_collage.config.CollageConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class testActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        //初始化google登录
        initGoogleSignIn();

        findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBilling();
            }
        });
        findViewById(R.id.getbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logPurchases();
            }
        });
        findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
        findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(getAppSignature(testActivity.this));
            }
        });

        findViewById(R.id.online_sticker_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only files directly in this folder are listed, with no recursion; if the folder
                // is missing the log shows an empty list.
                File dir = new File(ResourceDownloader.pictureDir + "/rmImage/new/");
                String str = "";
                Logger.log("文件存在吗？");
                if (dir.exists()) {
                    File strPic[] = dir.listFiles();
                    for (int i = 0; i < strPic.length; i++) {
                        String picName = strPic[i].getName();
                        // Drops everything from the first dot onward, so "a.b.png" becomes "a".
                        // Each name then gets a trailing comma, so two files log as "a,b,".
                        picName = picName.indexOf(".") >= 0 ? picName.substring(0, picName.indexOf(".")) : picName;
                        str += picName + ",";
                    }
                }
                Logger.log("str:" + str);
            }
        });
        findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePurchases();
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.findsomething).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFontsIntoLayout();
            }
        });
        findViewById(R.id.down_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, testDownloadActivity.class));
            }
        });
        findViewById(R.id.mediaplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, TestMediaPlayActivity.class));
            }
        });

        int testwh = 360;
        testRelativeLayout = (RelativeLayout) findViewById(R.id.testrl);
        // The cast applies to the product, so the fractional density is kept. For example,
        // density 2.75 gives 2.75 * 360 = 990.
        int programWidth = (int) (FotoCollageApplication.density * testwh);
        // The collage config gets a square size from the scaled width before CollageConfig.init
        // receives the application.
        CollageConfig.setScreenSize(programWidth, programWidth);
        CollageConfig.init(getApplication());

        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupRoundLightBar();
            }
        });
        // The shared instance is held at once, so the purchase-query buttons and onDestroy have a
        // helper even if startBilling is never pressed.
        billingHelper = BillingHelper.getInstance();
        findViewById(R.id.testframer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.datesticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawDateSticker();
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, testLogActivity.class));
            }
        });
        findViewById(R.id.del_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes a single log file under the downloaded-resources folder, without
                // touching the other cached content.
                FileUtils.deleteFile(ResourceDownloader.pictureDir + "/rmImage//.log");
            }
        });
        findViewById(R.id.remove_sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    Logger.log("开始删除");
                    // Passing true removes the rmImage folder itself once its contents are gone;
                    // any failure inside deleteRecursively is caught there.
                    deleteRecursively(ResourceDownloader.pictureDir + "/rmImage/", true);
                    // The calling thread waits one second before the success toast and the dialog
                    // dismissal.
                    Thread.sleep(1000);
                    Toast.makeText(testActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.teststars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(testActivity.this, TestStarsActivity.class));
            }
        });

        findViewById(R.id.testSVG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, TestSvgPathActivity.class));
            }
        });

        findViewById(R.id.testcanvas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, TestCanvasActivity.class));
            }
        });
        //显示所有字体
        textTypeLayout = (LinearLayout) findViewById(R.id.texttypell);

        setupRoundLightBar();

        inputEditText = (EditText) findViewById(R.id.myet);
        resultTextView = (TextView) findViewById(R.id.mytv);
        findViewById(R.id.etbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(inputEditText.getText());
                resultTextView.setText(inputEditText.getText());

                // Calling a method on a null reference raises a NullPointerException, which is
                // caught and printed, so the click never crashes the screen.
                try {
                    Object obj = null;
                    obj.getClass();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    TextView resultTextView;
    EditText inputEditText;


    LinearLayout textTypeLayout;

    private RelativeLayout testRelativeLayout;

    private void setupRoundLightBar() {

        RoundLightBarView view = (RoundLightBarView) findViewById(R.id.roundimg);
    }

    /**
     * Scans the whole external storage tree for font files and adds one preview line per distinct
     * file name to textTypeLayout. It keys on the last path segment, so a second "x.ttf" in
     * another folder is skipped.
     */
    private void loadFontsIntoLayout() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        ArrayList<File> allFontFiles = new ArrayList<File>();
        ArrayList<String> all = new ArrayList<>();
        collectFontFiles(externalStorageDirectory, allFontFiles);

        for (File fontFile : allFontFiles) {
            try {
                String[] strs = fontFile.getAbsoluteFile().toString().split("/");

                String str = strs[strs.length - 1];

                if (all.contains(str)) {
                    continue;
                }

                TextView fontPreview = new TextView(this);
                // Typeface.createFromFile can throw on a file that is not a usable font. Because
                // the name is only recorded after this succeeds, a later file with the same name
                // still gets a try.
                fontPreview.setTypeface(Typeface.createFromFile(fontFile));
                fontPreview.setTextColor(Color.WHITE);
                fontPreview.setTextSize(12);
                fontPreview.setText("hello  你好啊");
                textTypeLayout.addView(fontPreview);

                all.add(str);
                Logger.log(str);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Depth-first walk that appends every .otf or .ttf file to collected. listFiles returns null
     * for unreadable paths or non-directories, and such paths are ignored. The suffix test is
     * case-sensitive, so "FONT.TTF" is not collected.
     */
    public void collectFontFiles(File dir, List<File> collected) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFontFiles(file, collected);
            } else if (file.getName().endsWith(".otf") || file.getName().endsWith(".ttf")) {
                collected.add(file);
            }
        }
    }

    /**
     * Pixel size of the date sticker bitmap built by drawDateSticker.
     */
    int bitmapWidth = 222;
    int bitmapHeight = 293;

    /**
     * Draws a white rounded card with the day of the month in large red text and the weekday
     * abbreviation below it. The bitmap exists only inside this method.
     */
    private void drawDateSticker() {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        // The 40-pixel corner radius rounds all four corners of the full 222 by 293 card.
        canvas.drawRoundRect(new RectF(0, 0, bitmapWidth, bitmapHeight), 40, 40, paint);

        // Resetting clears the white colour and anti-alias flag so the text settings start from
        // defaults.
        paint.reset();
        // 获取当前时间
        Calendar cal = Calendar.getInstance();
        // 获取日期
        int date = cal.get(Calendar.DAY_OF_MONTH);
        String dateStr = "";
        // Pads single-digit days to two characters: day 7 gives "07", day 12 gives "12".
        if (date > 9) {
            dateStr = String.valueOf(date);
        } else {
            dateStr = "0" + String.valueOf(date);
        }
        // 获取星期
        int week = cal.get(cal.DAY_OF_WEEK);

        String weekStr = "";
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and every value has a case,
        // so weekStr is never left empty.
        switch (week) {
            case Calendar.MONDAY:
                weekStr = "MON";
                break;
            case Calendar.TUESDAY:
                weekStr = "TUES";
                break;
            case Calendar.WEDNESDAY:
                weekStr = "WED";
                break;
            case Calendar.THURSDAY:
                weekStr = "THUR";
                break;
            case Calendar.FRIDAY:
                weekStr = "FRI";
                break;
            case Calendar.SATURDAY:
                weekStr = "SAT";
                break;
            case Calendar.SUNDAY:
                weekStr = "SUN";
                break;
        }

        paint.setTypeface(AppConfig.typefaceLight);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);

        // With centre alignment, x = 222 / 2 = 111 centres the digits, and the baseline sits at y
        // = 149.
        canvas.drawText(dateStr, bitmapWidth / 2, 118 + 31, paint);

        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(weekStr, bitmapWidth / 2, 250, paint);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Computes the SHA-1 fingerprint of the first signing certificate of the running package. It
     * gets the signature bytes through PackageManager, parses them as an X.509 certificate and
     * hashes its encoded form. The result is colon-separated uppercase hex, the form tools print
     * for certificate fingerprints.
     */
    public static String getAppSignature(Context context) {
        /**
         * 通过包管理器获得指定包名包含签名的包信息
         **/
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        /** 通过包管理器获取指定包名的包信息  **/
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Logger.log(packageInfo.applicationInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first entry of the signatures array is read, so any further signers are
        // ignored.
        byte[] signature = packageInfo.signatures[0].toByteArray();

        ByteArrayInputStream input = new ByteArrayInputStream(signature);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // If hashing or encoding fails, the exception is printed and the method falls through
            // to return null.
            return bytesToHex(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by colons, for example {5, -128} gives
     * "05:80".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -128 yields "ffffff80". The
            // length checks below trim that to its last two digits, "80", and pad a one-digit
            // result such as "5" to "05".
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = "0" + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            buf.append(hex.toUpperCase());
            // The separator goes between bytes only, so there is no trailing colon; an empty array
            // yields "".
            if (i < (bytes.length - 1)) {
                buf.append(':');
            }
        }
        return buf.toString();
    }

    /**
     * Receives results from BillingHelper once startBilling has registered it.
     */
    private final class OnMyGoogleBillingListener extends BillingCallback {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean wasSuccessful) {
            // Only a successful purchase that PurchaseChecker recognises as the ad-free product
            // stores the ad-free preference and switches AppConfig.isDebug on.
            if (wasSuccessful) {
                if (PurchaseChecker.isAdFreePurchase(purchase)) {
                    PrefUtils.setPrefBoolean(getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, true);
                    AppConfig.isDebug = true;
                }

            }
            // The value is false on every path.
            return false;
        }

        @Override
        public void onConsumeSuccess(String sku, boolean wasPurchased) {
            // Logs the SKU only when wasPurchased is true; otherwise nothing happens.
            if (wasPurchased) {
                Logger.log("消耗商品成功:" + sku);
            }
        }
    }


    private static final String TAG = "testActivity";
    private BillingHelper billingHelper;

    private GoogleSignInClient googleSignInClient;

    private void initGoogleSignIn() {
        // On top of the default sign-in scopes, these options ask for the account ID and email
        // address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();

        // Request code 1000 must stay equal to the one checked in onActivityResult, or the sign-in
        // result is never handled.
        startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and only its status code
     * is logged. On success the account is read but not kept.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.logWithTag(TAG, "signInResult:failed code=" + e.getStatusCode());

        }
    }

    /**
     * Consumes every in-app purchase so it can be bought again, then clears all local purchase
     * state. A null query result returns early and leaves the local flags as they were.
     */
    private void deletePurchases() {
        List<Purchase> list = billingHelper.queryInAppPurchases(this);
        if (list == null)
            return;

        Logger.log("购买消费数量：" + list.size());
        for (Purchase purchase : list) {
            Logger.log(purchase.getPurchaseToken());
            Logger.log("购买消费单个：" + purchase.getOriginalJson());

            // Consumption is asynchronous, so the outcome arrives later through onConsumeSuccess,
            // after this method has already reset the flags below.
            billingHelper.consumeAsync(this, purchase.getPurchaseToken());

        }

        PurchaseChecker.setPurchased(false);
        PrefUtils.setPrefBoolean(getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, false);
        AppConfig.isDebug = false;
        // Clears the stored purchased flag for every SKU in BillingHelper.inAppSkus, not only
        // those that came back from the query.
        for (int i = 0; i < BillingHelper.inAppSkus.length; i++) {
            PurchaseChecker.setSkuPurchased(false, getBaseContext(), BillingHelper.inAppSkus[i]);
        }
    }


    /**
     * Logs the raw JSON of each in-app purchase and each subscription. A null list from either
     * query is skipped on its own, so the other is still logged.
     */
    private void logPurchases() {
        List<Purchase> list = billingHelper.queryInAppPurchases(this);
        List<Purchase> list1 = billingHelper.querySubsPurchases(this);

        if (list != null)
            for (Purchase purchase : list)
                Logger.log("购买单个：" + purchase.getOriginalJson());

        if (list1 != null)
            for (Purchase purchase : list1)
                Logger.log("购买订阅：" + purchase.getOriginalJson());
    }

    private Dialog progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers a helper that was never set. endConnection is static, so it acts on
        // BillingHelper's shared connection rather than on this field.
        if (billingHelper != null) {
            BillingHelper.endConnection();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes depth-first: every child is removed first, and a directory is deleted only if it is
     * empty afterwards. A child that could not be deleted therefore keeps its parent directory.
     * With deleteSelf false, only the contents are removed. An empty path does nothing, and any
     * exception is printed.
     */
    public void deleteRecursively(String path, boolean deleteSelf) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteSelf) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // The folder is listed again after the child deletions, so the count
                        // reflects what is actually left on disk.
                        int count = file.listFiles().length;
                        if (count == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void startBilling() {
        // Replaces the helper taken in onCreate with one that has this activity's listener
        // registered and a connection started. The chain relies on init and connect each returning
        // the helper.
        billingHelper = BillingHelper.getInstance().init(this, new OnMyGoogleBillingListener()).connect(this);

    }


};
