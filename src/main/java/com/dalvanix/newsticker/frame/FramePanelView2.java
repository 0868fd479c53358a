/*
 * Bottom panel for picking a frame: a tab strip of categories above a ViewPager with one
 * FramePanelView page per category in BaseActivity.frameList. Tabs and pages follow each other
 * through their listeners. Each page reports picks through FrameStateListener, which updates
 * selectedIndex/selectedSub and forwards them to frameListener. saveSelection and the finish
 * button copy the current pick into savedIndex/savedSub, which the close button and cancelFrame
 * hand back through back() so the caller can restore it. The pager is built lazily by showPager
 * and dropped by releasePager, and finish opens the purchase screen instead of closing while the
 * pro button shows.
 */
package com.dalvanix.newsticker.frame;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.view.tablayout.MyTabLayout;
import com.debug.log.Logger;
import com.google.android.material.tabs.TabLayout;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.frame.callback.FrameNavigationListener;
import com.dalvanix.newsticker.frame.callback.FrameStateListener;

import java.util.ArrayList;
import java.util.List;

public class FramePanelView2 extends RelativeLayout {

    Context context;
    private TextView titleView;


    private ImageView shopIcon;

    private MyTabLayout tabLayout;
    private List<ImageRes> tabItems;


    FramePagerAdapter pagerAdapter;

    ViewPager pager;

    /**
     * One page view per category, created once by FramePagerAdapter's constructor and reused by
     * every instantiateItem.
     */
    private List<FramePanelView> frameViews;
    /**
     * Ends up holding the last page built in the constructor loop.
     */
    FramePanelView currentFrame;

    public FrameNavigationListener frameListener;

    private View closeButton;
    private View finishButton;

    /**
     * Current pick as category and item index; -1 for both means the shop choice or no pick yet.
     */
    private int selectedIndex = -1,selectedSub = -1;
    public int clickPos = -1;
    /**
     * Pick to report back when the panel is cancelled, updated by saveSelection and by finish.
     */
    private int savedIndex = -1, savedSub = -1;
    View freeIcon;
    private View adContainer;
    private View shopButton;
    private View proButton;

    public FramePanelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public FramePanelView2(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public void setFrameListener(FrameNavigationListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setClickPos(int pos){
        this.clickPos = pos;
    }

    /**
     * Snapshots the current pick so that a later close or cancelFrame reports it back.
     */
    public void saveSelection() {
        savedIndex=selectedIndex;
        savedSub=selectedSub;
    }

    /**
     * Before the pager is built, frameViews is null and only the ad area is hidden.
     */
    public void reset() {
        if(frameViews!=null){
            for(int i=0;i<frameViews.size();i++){
                FramePanelView fv=frameViews.get(i);
                fv.refresh();
            }
        }
        adContainer.setVisibility(GONE);
    }

    /**
     * Inflates the layout into this view, fills the tabs from FrameCache and wires the buttons;
     * the pager itself waits for showPager.
     */
    public void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newbglistview, this, true);

        List<ImageRes> result = FrameCache.getFrames(AppConfig.applicationContext);
        tabItems=result;

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setBanners(tabItems, BaseActivity.BannerType.Frame);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.log(tab.getPosition()+"");
                Logger.log(tabLayout.getTabCount()+"");
                Logger.log(tabItems.size()+"");

                // only follow the tab once every tab has been added
                if (tabLayout.getTabCount()==tabItems.size()){
                    if (pager!=null)
                        pager.setCurrentItem(tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        titleView=findViewById(R.id.title);
        titleView.setText(R.string.bottom_3frame);

        shopIcon = findViewById(R.id.iv_shop);
        shopIcon.setImageResource(R.drawable.img_frame_no_select);
        shopButton=findViewById(R.id.shop);
        // Choosing the shop means no frame: it reports (-1, -1), clears the pick, restores the
        // icon's full alpha and hides the pro prompt. reselect runs while selectedIndex still
        // holds the old pick, so it acts on that page before the pick is cleared.
        shopButton.setOnClickListener(v->{
            frameListener.onItemClick(-1, -1);
            pagerAdapter.reselect();
            selectedIndex=-1;
            selectedSub=-1;
            shopIcon.setAlpha(1f);
            proButton.setVisibility(GONE);
        });

		closeButton = findViewById(R.id.close_bglist);
        finishButton = findViewById(R.id.finish_bglist);
        proButton=findViewById(R.id.btn_pro);

        ViewUtils.applyClickEffect(finishButton, context);

        finishButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible pro button means the picked frame needs pro the user lacks, so
                // finishing opens the purchase flow and keeps the panel open.
                if (proButton.getVisibility()==VISIBLE) {
                    AppConfig.openBuyPro((Activity) context);
                }else{
                savedIndex=selectedIndex;
                savedSub=selectedSub;
                    frameListener.close();
                }
            }
        });
        // Cancel reports the saved pick, not the current one, so the caller can roll back to it.
        closeButton.setOnClickListener(v-> {
            frameListener.back(savedIndex, savedSub);
            frameListener.cancel();
        });

        freeIcon = findViewById(R.id.iv_free);
        adContainer=findViewById(R.id.rl_ad);
    }

    /**
     * Builds the pager only on the first call and fades it in over 500 ms; later calls do nothing
     * until releasePager clears the adapter.
     */
    public void showPager() {
        if(pagerAdapter==null){
            initPager();
            ObjectAnimator anim=ObjectAnimator.ofFloat(pager,"alpha",0,1);
            anim.setDuration(500);
            anim.start();
            pager.setVisibility(VISIBLE);
        }

    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.mypager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step with swipes; the tab listener then calls
                // setCurrentItem for the page already shown.
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerAdapter=new FramePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    /**
     * Detaching the adapter makes the next showPager build fresh page views, which replace
     * frameViews then.
     */
    public void releasePager() {
        if(pager!=null){
            pager.setAdapter(null);
        }
        pagerAdapter=null;
    }

    public class FramePagerAdapter extends PagerAdapter {

        /**
         * Builds every page up front, one per category, each with a listener that keeps the pick,
         * the shop icon and the pro button in sync.
         */
        public FramePagerAdapter(){
            frameViews=new ArrayList<FramePanelView>();
            for(int i=0;i<BaseActivity.frameList.size();i++){
                currentFrame=new FramePanelView(context, i);
                currentFrame.setFrameItemListener(new FrameStateListener() {
                    @Override
                    public void onProgress(int index,int subIndex) {

                        selectedIndex=index;
                        selectedSub=subIndex;
                        frameListener.onItemClick(index,subIndex);
                        shopIcon.setAlpha(0.2f);
                    }

                    @Override
                    public void onReset() {
                        refreshSelection();
                    }

                    @Override
                    public void onToggle(boolean show) {
                        if(show){
                            proButton.setVisibility(VISIBLE);
                        }else{
                            proButton.setVisibility(GONE);
                        }
                    }
                });
                frameViews.add(currentFrame);
            }
        }

        @Override
        public int getCount() {
            return BaseActivity.frameList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addFrameView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(frameViews.get(position));
        }

        // restores the selection on its page unless that page is the one showing
        public void refreshSelection() {
            if(frameViews!=null){
                if(selectedIndex==-1&&selectedSub==-1)
                    return;
                if(selectedIndex==pager.getCurrentItem())
                    return;
                FramePanelView curView=frameViews.get(selectedIndex);
                curView.selectFrame(selectedSub);
            }
        }

        public View addFrameView(ViewGroup collection, int position){
            collection.addView(frameViews.get(position));
            return frameViews.get(position);
        }

        /**
         * Re-applies the stored pick on its page; a negative selectedIndex does nothing.
         */
        public void reselect() {
            if(selectedIndex>=0){
                FramePanelView curView=frameViews.get(selectedIndex);
                curView.selectFrame(selectedSub);
            }
        }
    }

    /**
     * Does the same as the close button, but only when a listener is set.
     */
    public void cancelFrame() {
        if(frameListener!=null){
            frameListener.back(savedIndex, savedSub);
            frameListener.cancel();
        }
    }
}
