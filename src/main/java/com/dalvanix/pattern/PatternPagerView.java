/*
 * Hosts a four-page ViewPager of pattern tools and gives each page the PatternListener set through
 * setBgClick. Page 0 is a RandomImgView, 1 a FilterBarView, 2 the PatternChangeBar and 3 a
 * RandomColorBar. The page views live in static fields, so the adapter builds each one only when
 * it is null, detaches it on destroy and re-adds the same view later, until release clears them.
 * Page 3 and the setPager and applyAdjust calls read page 0, so page 0 has to be created first.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.debug.log.Logger;

public class PatternPagerView extends RelativeLayout {
    public PatternPagerAdapter pagerAdapter;
    PatternListener bgClickListener;
    Context context;
    LinearLayout container;
    /**
     * These four static fields cache the page views across adapter destroy and instantiate cycles,
     * and across PatternPagerView instances, until release clears them.
     */
    public static RandomImgView colorPage;
    public static FilterBarView layoutPage;
    public static RandomColorBar autoColorPage;
    public static PatternChangeBar changeBar;
    public ViewPager viewPager;

    /**
     * Set this before pages are created. Each page receives the listener only when it is first
     * built, and cached pages keep the one they were built with.
     */
    public void setBgClick(PatternListener bgClick) {
        this.bgClickListener = bgClick;
    }

    /**
     * The adapter is detached first and the static caches are then nulled, so the next createPage
     * calls build fresh page views.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        container = null;
        pagerAdapter = null;
        colorPage = null;
        layoutPage = null;
        autoColorPage = null;
        changeBar = null;
    }

    public void prepare() {
    }

    protected PatternPagerView() {
        super(null);
    }

    /**
     * This method and applyAdjust need page 0 to exist, because colorPage is dereferenced without
     * a check.
     */
    public void setPager(int i) {
        colorPage.setPager(i);
    }

    public void applyAdjust(int pos, int selectedId) {
        colorPage.updateItem(pos, selectedId);

    }

    class PatternPagerAdapter extends PagerAdapter {
        PatternPagerView owner;

        public PatternPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Four pages, matching the branches in createPage and destroyItem.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only removes the view from the pager. The static reference is kept so
            // createPage can re-add the same view. Position 3 and anything above it fall to the
            // last branch.
            if (position == 0) {
                container.removeView(colorPage);
            } else if (position == 1) {
                container.removeView(layoutPage);
            } else if (position == 2) {
                container.removeView(changeBar);
            } else {
                container.removeView(autoColorPage);
            }
            Logger.log("destroy:" + position);
        }

        public View createPage(ViewGroup container, int position) {
            if (position == 0) {
                // addView throws if the cached view still has a parent, so this branch relies on
                // destroyItem having removed it. Page 2 below detaches the view explicitly
                // instead.
                if (colorPage != null) {
                    container.addView(colorPage);
                    return colorPage;
                } else {
                    // setupViewPager runs once, for a newly built page, after its listener is set.
                    colorPage = new RandomImgView(context);
                    colorPage.setBgclick(bgClickListener);
                    colorPage.setupViewPager();
                    container.addView(colorPage);
                    return colorPage;
                }
            } else if (position == 1) {
                if (layoutPage != null) {
                    container.addView(layoutPage);
                    return layoutPage;
                } else {
                    layoutPage = new FilterBarView(context);
                    layoutPage.setBgclick(bgClickListener);
                    container.addView(layoutPage);
                    return layoutPage;
                }
            } else if (position == 2) {
                if (changeBar != null) {
                    // A cached view that still has a parent is detached from it first. Any
                    // exception is caught and logged, and the same view is returned.
                    try {
                        if (changeBar.getParent() instanceof ViewGroup) {
                            ((ViewGroup) changeBar.getParent()).removeView(changeBar);
                        }
                        container.addView(changeBar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return changeBar;
                } else {
                    changeBar = new PatternChangeBar(context);
                    changeBar.setBgclick(bgClickListener);
                    container.addView(changeBar);
                    return changeBar;
                }
            } else {
                if (autoColorPage != null) {
                    try {
                        // Each time page 3 is shown again, it copies page 0's current auto colors,
                        // but only when that list is non-empty. A null or empty list leaves the
                        // colors it already had. Failures are printed, and the cached view is
                        // still returned.
                        if (colorPage.getAutoColor() != null && colorPage.getAutoColor().size() > 0)
                            autoColorPage.setAutoColor(colorPage.getAutoColor());
                        container.addView(autoColorPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return autoColorPage;
                } else {
                    autoColorPage = new RandomColorBar(context);
                    // A new page 3 reads colorPage with no catch, so page 0 must already exist.
                    if (colorPage.getAutoColor() != null && colorPage.getAutoColor().size() > 0)
                        autoColorPage.setAutoColor(colorPage.getAutoColor());
                    autoColorPage.setBgclick(bgClickListener);
                    container.addView(autoColorPage);
                    return autoColorPage;
                }
            }
        }
    }

}
