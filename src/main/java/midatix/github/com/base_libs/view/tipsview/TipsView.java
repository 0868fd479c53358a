/*
 * A RelativeLayout that, on each setTips call, clears itself and may add one tip bubble for a shop
 * banner type, anchored bottom-left and raised by 39% of the screen height. Whether a tip shows
 * comes from the "tips" preference store, where an unwritten key counts as shown. Tapping the
 * bubble stores false for that type and then calls the CloseListener, so later setTips calls for
 * that type add nothing. The click handler calls closeListener directly, so setCustomClickListener
 * has to be called before a bubble can be tapped. The container itself is made visible 300ms after
 * setTips, whether or not a bubble was added.
 */
package midatix.github.com.base_libs.view.tipsview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.activity.BaseActivity;

public class TipsView extends RelativeLayout{

    private CloseListener closeListener;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Inflates layout_tips as children of this view; setTips later calls removeAllViews, which
     * discards this inflated content.
     */
    private void inflateLayout() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tips, this, true);
    }

    public void setTips(final BaseActivity.BannerType type){
        // Clearing the children first makes repeated setTips calls replace the bubble rather than
        // stack several.
        removeAllViews();
        // The Handler is bound to the calling thread's Looper, so the visibility change runs on
        // that thread after 300ms, whatever type was passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        }, 300);
        // For example, a 2000px-tall screen gives a 780px bottom margin, which lifts the bubble's
        // bottom edge that far above the container's bottom.
        int bottomMargin = (int) (DensityUtil.getScreenHeight(AppConfig.applicationContext) * 0.39f);
        if (type == BaseActivity.BannerType.Sticker){
            boolean isShow = shouldShowTip(type);
            if (isShow){
                TipsBubbleView t = new TipsBubbleView(getContext());
                t.setText(getResources().getString(R.string.tips_shop_stickers));
                t.setClickable(true);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the listener runs, so the tip stays disabled
                        // even if the listener removes this view.
                        disableTip(type);
                        closeListener.closeView();
                    }
                });
                addView(t);
                // addView without params gives the child RelativeLayout's default params, so this
                // cast holds. The params are edited and then reassigned so that the margins and
                // bottom alignment take effect.
                LayoutParams l = (LayoutParams) t.getLayoutParams();
                l.setMargins(AppConfig.dpToPx(10.f),0,0,bottomMargin);
                l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                t.setLayoutParams(l);
            }
        }else if (type == BaseActivity.BannerType.Bg){
            boolean isShow = shouldShowTip(type);
            if (isShow){
                TipsBubbleView t = new TipsBubbleView(getContext());
                t.setText(getResources().getString(R.string.tips_shop_bgs));
                t.setClickable(true);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTip(type);
                        closeListener.closeView();
                    }
                });
                addView(t);
                LayoutParams l = (LayoutParams) t.getLayoutParams();
                l.setMargins(AppConfig.dpToPx(10.f),0,0,bottomMargin);
                l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                t.setLayoutParams(l);
            }
        }else if (type == BaseActivity.BannerType.Font){

        }else if (type == BaseActivity.BannerType.Pattern){
            boolean isShow = shouldShowTip(type);
            if (isShow){
                TipsBubbleView t = new TipsBubbleView(getContext());
                t.setText(getResources().getString(R.string.tips_shop_patterns));
                t.setClickable(true);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTip(type);
                        closeListener.closeView();
                    }
                });
                addView(t);
                LayoutParams l = (LayoutParams) t.getLayoutParams();
                l.setMargins(AppConfig.dpToPx(10.f),0,0,bottomMargin);
                l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                t.setLayoutParams(l);
            }
        }
    }

    /**
     * Static, so callers can dismiss a tip without an instance. Each type has its own key in the
     * "tips" store, and a type with no branch here writes nothing.
     */
    public static void disableTip(BaseActivity.BannerType type){
        if (type == BaseActivity.BannerType.Sticker){
            PrefHelper.put(AppConfig.applicationContext,"tips","tips_shop_sticker",false);
        }else if (type == BaseActivity.BannerType.Bg){
            PrefHelper.put(AppConfig.applicationContext,"tips","tips_shop_bg",false);
        }else if (type == BaseActivity.BannerType.Font){
            PrefHelper.put(AppConfig.applicationContext,"tips","tips_shop_font",false);
        }else if (type == BaseActivity.BannerType.Pattern){
            PrefHelper.put(AppConfig.applicationContext,"tips","tips_shop_pattern",false);
        }
    }

    /**
     * Returns the stored flag for the type, or true when it was never written; types with no
     * branch here return false. The cast unboxes whatever PrefHelper.get returns for the boolean
     * default.
     */
    public boolean shouldShowTip(BaseActivity.BannerType type){
        if (type == BaseActivity.BannerType.Sticker){
            return (boolean) PrefHelper.get(AppConfig.applicationContext,"tips","tips_shop_sticker",true);
        }else if (type == BaseActivity.BannerType.Bg){
            return (boolean) PrefHelper.get(AppConfig.applicationContext,"tips","tips_shop_bg",true);
        }else if (type == BaseActivity.BannerType.Font){
            return (boolean) PrefHelper.get(AppConfig.applicationContext,"tips","tips_shop_font",true);
        }else if (type == BaseActivity.BannerType.Pattern){
            return (boolean) PrefHelper.get(AppConfig.applicationContext,"tips","tips_shop_pattern",true);
        }else{
            return false;
        }
    }

    /**
     * Called after a tip bubble is tapped and its flag has been stored.
     */
    public interface CloseListener{
        void closeView();
    }

    public void setCustomClickListener(CloseListener c){
        this.closeListener = c;
    }
}
