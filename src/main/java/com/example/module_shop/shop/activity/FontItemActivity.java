package com.example.module_shop.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.debug.log.Logger;
import com.example.module_shop.R;
import com.example.module_shop.shop.adapter.BannerAdapter;
import com.example.module_shop.shop.adapter.HomerecAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the banners packed into the beans JSON of the "list" extra as a vertical list. Closes at
 * once when that extra is missing.
 */
public
class FontItemActivity extends BaseActivity {
    public boolean refresh;
    public List<NewBannerBean> bannerList;
    public static int resultCode = 1005;
    private RecyclerView bannerRecycler;
    private Context context;
    private HomerecAdapter homeAdapter;
    private BannerAdapter bannerAdapter;
    private NewBannerBean banner;
    private int position;
    private boolean isFinish;
    private boolean isDetails;
    private int requestCode = 1006;

    private RecyclerView recycler;

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 1003 request with result 1005 is handled. Nothing changes unless the result
        // also carries refresh=true.
        if (requestCode == 1003 && resultCode == 1005) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            int pos = data.getIntExtra("position", -1);
            if (refresh && homeAdapter != null) {
                Logger.print("pos:" + pos);
                // -1 is the default when no position came back, so the whole list is rebound
                // instead of one row.
                if (pos == -1) {
                    homeAdapter.notifyDataSetChanged();
                } else {
                    homeAdapter.notifyItemChanged(pos);
                }
            }
        }
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_item);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NavBarUtils.hasNavBar(this)) {
            StatusBarUtils.setStatusBar(this, true, true);
            findViewById(R.id.fl).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        this.context = this;
        Intent intent = getIntent();
        banner = (NewBannerBean) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", 0);
        isFinish = intent.getBooleanExtra("isFinish", false);
        isDetails = intent.getBooleanExtra("isDetails", false);
        // Finishing and returning here leaves every view and the adapter unset. The null checks in
        // onActivityResult rely on that.
        if (banner == null) {
            finish();
            return;
        }
        bannerRecycler = findViewById(R.id.rcy_banner);
        TextView title_name = findViewById(R.id.title_name);
        title_name.setTypeface(AppConfig.typefaceBold);

        String bannersJson = banner.getBeans();
        // With no JSON, no adapter is created or attached, so later refresh results are ignored.
        if (TextUtils.isEmpty(bannersJson)) return;
        Logger.print("banners "+bannersJson);
        bannerList = new ArrayList<>();
        // An empty parsed list throws at get(0). The catch then leaves bannerList empty, and the
        // adapter below is still built with it.
        try {
            List<NewBannerBean>jsonBean=(List<NewBannerBean>) AppConfig.fromJson2(bannersJson, new TypeToken<List<NewBannerBean>>(){}.getType());
            Logger.print("jsonBean "+jsonBean.get(0));
            // Each bean is initialised before it is added, so the adapter only ever sees fully
            // initialised items.
            for(NewBannerBean b:jsonBean){
                b.initLanguage(languageMaps);
                b.initBanner(b.getGroup());
                b.initLayoutBanner();
                b.initLayoutBg();
                b.initSample(b.getGroup());
                b.initEffect(b.getGroup());
                bannerList.add(b);
                Logger.print("jsonBean111 "+b);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        homeAdapter = new HomerecAdapter(context, bannerList,isFinish);
        homeAdapter.setItemClickListener(new HomerecAdapter.onItemClickListener() {

        });

        findViewById(R.id.shop_copyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View view) {
                try {
                    // Looked up by name, so there is no compile-time reference to that class. When
                    // it cannot be found, the tap only logs.
                    Class cls = Class.forName("com.example.module_setting.WebViewActivity");
                    Intent intent = new Intent(FontItemActivity.this, cls);
                    intent.putExtra("web_url", banner.getSample());
                    intent.putExtra("title_name", "");
                    FontItemActivity.this.startActivityForResult(intent, AppConfig.requestCodeSub);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Unlike the back key, this close sets no result.
        findViewById(R.id.fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View view) {
                finish();
            }
        });

        bannerRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        bannerRecycler.setLayoutManager(layoutManager);
        bannerRecycler.setAdapter(homeAdapter);
    }

    @Override
    public
    boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the position received in the intent plus the refresh flag. resultCode (1005) is the
     * value ShopActivity checks for its 1003 request.
     */
    public
    void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(resultCode, intent);
        finish(); //结束当前的activity的生命周期
        // Called right after finish() so the fade applies to this closing activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        if (bannerAdapter != null) {
            bannerAdapter.releaseImages();
        }
        if (recycler != null) {
            recycler.setAdapter(null);
        }
        bannerAdapter = null;
        recycler = null;
    }

    @Override
    protected
    void onStart() {
        super.onStart();
    }
}
