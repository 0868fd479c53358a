/*
 * Theme picker screen that lists themes in a two-column staggered grid and opens ThemediyActivity
 * for the tapped one, storing its index in the static ChooseThemeManger.choosenum. It also manages
 * an ad row: pro or debug builds always hide it. Otherwise the row shows only when more than a day
 * has passed since the timestamp stored in preferences under "tiem". The free button starts
 * RewardedActivity for a result, and a successful return hides the row and stores a fresh
 * timestamp. Back, from the button or the hardware key, starts a home activity chosen by app name.
 */
package com.dalvanix.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FreeButtonUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.ThemeClickListener;

import com.dalvanix.common.R;
import com.dalvanix.common.widget.choosetheme.ChooseThemeAdapter;
import com.dalvanix.common.widget.choosetheme.ChooseThemeManger;
import com.dalvanix.common.widget.choosetheme.ThemeBean;
import com.dalvanix.newsticker.activity.RewardedActivity;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.bumptech.glide.Glide;

public class ChooseThemeActivity extends BaseActivity {


    /**
     * Static, so the last decision stays in the process across instances; init recomputes it and a
     * successful reward clears it.
     */
    public static boolean showAD = true;
    ImageView bcimg;
    View btn_back;

    RecyclerView myrec;
    ChooseThemeAdapter adapter;
    private View btFree;
    private View rl_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);
        // Only when NavBarUtils reports support is the status bar restyled and the root view
        // padded by the status-bar height, so content starts below the bar.
        if (NavBarUtils.isSupported(this)) {
            StatusBarUtils.setStatusBar(ChooseThemeActivity.this, true, true);
            findViewById(R.id.choose_theme_rootview).setPadding(0, StatusBarUtils.getStatusBarHeight(ChooseThemeActivity.this), 0, 0);
        }
        FontManager.init();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when launching RewardedActivity from the free button; any
        // other request code or result code leaves the ad row unchanged.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                showAD = false;
                rl_ad.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = getSharedPreferences(ChooseThemeManger.Themespkey, Activity.MODE_PRIVATE); // 私有数据
                SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
                // The stored time restarts the one-day window that init checks; commit writes
                // synchronously before returning.
                editor.putLong("tiem", System.currentTimeMillis());
                editor.commit(); // 提交修改
            }

        }

    }

    private void init() {
        final TextView TV_TITLE = (TextView) findViewById(R.id.tv_name);
        TV_TITLE.setTypeface(AppConfig.typefaceBold);
        TV_TITLE.setSelected(true);

        final TextView TV_SUBTITLE = (TextView) findViewById(R.id.tv_size);
        TV_SUBTITLE.setTypeface(AppConfig.typefaceRegular);
        TV_SUBTITLE.setSelected(true);

        findViewById(R.id.bt_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openBuyPro(ChooseThemeActivity.this);
            }
        });


        bcimg = (ImageView) findViewById(R.id.bcimg);
        btn_back = findViewById(R.id.btn_back);
        // A plain color filter tints the whole back icon black.
        bcimg.setColorFilter(Color.rgb(0, 0, 0));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();

            }
        });


        btFree = findViewById(R.id.bt_free);
        rl_ad = findViewById(R.id.rl_ad);

        SharedPreferences sharedPreferences = getSharedPreferences(ChooseThemeManger.Themespkey, Activity.MODE_PRIVATE); // 私有数据
        // Defaults to 0 when no reward was ever stored, so the elapsed time is far above a day and
        // the row is shown.
        long lastime = sharedPreferences.getLong("tiem", 0);
        if (ProStatus.isPro(this) || AppConfig.isDebug) {
            showAD = false;
            rl_ad.setVisibility(View.GONE);
        } else {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int. Example: a
            // reward stored two hours ago gives 7,200,000, not greater, so showAD is false and the
            // row is hidden.
            if (System.currentTimeMillis() - lastime > 24 * 60 * 60 * 1000) {
                showAD = true;
            } else {
                showAD = false;
            }

            if (showAD) {
                rl_ad.setVisibility(View.VISIBLE);
            } else {
                rl_ad.setVisibility(View.GONE);
            }
        }
        FreeButtonUtils.setupFreeButton(btFree, ChooseThemeActivity.this);

        btFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseThemeActivity.this, RewardedActivity.class);
                intent.putExtra("themekey", "themekey");
                // The outcome comes back through onActivityResult with this same request code.
                startActivityForResult(intent, 1001);
            }
        });
        initrec();

    }

    private void initrec() {
        myrec = (RecyclerView) findViewById(R.id.myrec);
        // Two columns that scroll vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myrec.setLayoutManager(manager);
        adapter = new ChooseThemeAdapter(ChooseThemeActivity.this);
        // Click forwards the tapped position to setartchoose, and updateAD refreshes the free
        // button through setUpdate.
        adapter.setRecClick(new ThemeClickListener() {
            @Override
            public void Click(int num, View v) {
                setartchoose(num);
            }

            @Override
            public void updateAD() {
                setUpdate();
            }
        });
        myrec.setAdapter(adapter);
    }

    private void setartchoose(int i) {
        // The index is stored statically before the lookup and launch, and it is also the position
        // read from the manager's list.
        ChooseThemeManger.choosenum = i;
        Intent intent;
        // Both branches open ThemediyActivity; only DIY themes add the isDiy extra, so for other
        // themes the extra is absent.
        if (((ThemeBean) ChooseThemeManger.getInstance().getList().get(i)).isIsdiy()) {
            intent = new Intent(ChooseThemeActivity.this, ThemediyActivity.class);
            intent.putExtra("isDiy", true);
        } else {
            intent = new Intent(ChooseThemeActivity.this, ThemediyActivity.class);
        }
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After going home, the key is still passed to the base class, so its default back
            // handling also runs.
            starthomepage();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void starthomepage() {
        // Starts a home screen by fully qualified class name for the matching app; if
        // AppConfig.appName matches none of the four names, nothing is started.
        if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
            AppConfig.startActivityByName(ChooseThemeActivity.this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
            AppConfig.startActivityByName(ChooseThemeActivity.this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            AppConfig.startActivityByName(this, "com.dalvanix.piccollagemaker.NewHomeActivity");
        } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
            AppConfig.startActivityByName(this, "com.dalvanix.quicksquarenew.InsquareActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list references and clears Glide's in-memory cache to release images held in
        // memory.
        myrec = null;
        adapter = null;
        Glide.get(this).clearMemory();
    }

    public void setUpdate() {
        Handler handler = new Handler();
        //实例化Runnable对象
        Runnable runnable = new Runnable() {
            //重写run方法，run方法就是你要执行的内容
            public void run() {
                FreeButtonUtils.updateFreeButton(btFree);
            }
        };
        // Even with zero delay, the update runs on a later pass of the current thread's message
        // loop, not inline.
        handler.postDelayed(runnable, 0);//设置延时时间
    }

}
