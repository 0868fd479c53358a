/*
 * Custom RelativeLayout that shows a local ad tile, deciding from a package-installed check
 * whether to show anything. The constructors inflate nothing, and setting the listener is what
 * runs bindAd. bindAd either reports loadError and leaves the view empty, or it inflates the tile,
 * fills it, wires a click that opens an app page, and reports loaded. The listener must therefore
 * be set before the view can show anything.
 */
package com.example.module_adview_google.adview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.intent.AppIntents;
import com.example.module_adview_google.R;
import com.example.module_adview_google.listener.AdaptiveAdListener;

public class AdaptiveAdView extends RelativeLayout {

    /**
     * Kept from the constructor so bindAd can inflate the layout later.
     */
    private Context context;
    private AdaptiveAdListener listener;

    private ImageView iconView;
    private TextView nameView;

    /**
     * This is the only path that fills the view. Each call runs bindAd again, which inflates the
     * layout into this view once more.
     */
    public void setAdaptiveAdListener (AdaptiveAdListener adaptiveAdListener){
        this.listener = adaptiveAdListener;
        bindAd();
    }
    public AdaptiveAdView(Context context) {
        this(context, null);
    }

    public AdaptiveAdView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdaptiveAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void bindAd(){
        // Devices below API 24 take a different branch in both canShow and isShowQuick.
        boolean is24Lower = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        boolean isQuickInstalled = AppIntents.isPackageInstalled(AppConfig.applicationContext,"nocrop.photoeditor.squarequick");
        boolean isQuickInstalledRecheck = AppIntents.isPackageInstalled(AppConfig.applicationContext,"nocrop.photoeditor.squarequick");
        //判断要不要显示广告
        boolean canShow = !(is24Lower ? isQuickInstalled : isQuickInstalled && isQuickInstalledRecheck);

        // canShow is true when the check reports the package absent. Below API 24 it is simply the
        // negated first check; from API 24 on it is false only when both checks report the package
        // installed. When it is false the listener gets loadError and nothing is inflated, so the
        // view stays empty.
        if (!canShow){
            if (listener!=null){
                listener.loadError();
            }
            return;
        }

        if (canShow){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Attaching to this makes the tile a child of this view, which is what lets the
            // findViewById calls below find its ids.
            inflater.inflate(R.layout.view_local_squarequickad, this, true);
        }
        iconView = findViewById(R.id.image_view_icon);
        nameView = findViewById(R.id.ad_squarequick_name);
        ((TextView) findViewById(R.id.ad_squarequick_install)).setTypeface(AppConfig.typefaceRegular);
        nameView.setTypeface(AppConfig.typefaceRegular);
        // Below API 24 this is always true. From API 24 on it is true only when the first check
        // reports the package absent and the second reports it present. Otherwise the name and
        // icon keep what the layout defines.
        boolean isShowQuick = is24Lower || !is24Lower && !isQuickInstalled && isQuickInstalledRecheck;
        if (isShowQuick){
            // Show the squarequick ad content
            nameView.setText("Square Quick - Photo Editor");
            iconView.setImageResource(R.drawable.square_quick);
        }
        // Final copies for the anonymous click listener; isShowQuick picks which hard-coded
        // package's page a tap opens.
        final boolean isShowQuickTemp = isShowQuick;
        final boolean canShowTemp = canShow;
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowTemp){
                    AppIntents.openAppPage(AppConfig.applicationContext,
                            isShowQuickTemp?"nocrop.photoeditor.squarequick":"videoeditor.videomaker.slideshow.fotoplay");
                }
            }
        });
        // loaded is reported only after the content and the click handling are in place.
        if (listener!=null){
            listener.loaded();
        }
    }

}
