/*
 * Builds the background-picker panel: a tab strip of background banners over a pager of pages,
 * plus a color-row overlay. Banners come from BgBannerManager. Entry 0 becomes a featured page,
 * the middle entries become category pages, and the final entry has no page; its tab opens
 * BgSortActivity. Tabs and pager select each other, so the two stay in step. Item clicks on any
 * page are recorded in lastPage/lastItem so the previous page's highlight can be cleared. The
 * constructor runs initView, and showPager must run before resumeFirstPage or refreshPages,
 * because both dereference pagerAdapter.
 */
package com.dalvanix.module_bgview.newbgview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.ViewAnimUtil;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import com.dalvanix.newsticker.NoScrollViewPager;
import midatix.github.com.base_libs.view.tablayout.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BgSelectView extends RelativeLayout {


	/**
	 * Static, so the pair is shared by every instance; setBitmap fills both at once.
	 */
	public static Bitmap originalBitmap;
	public static Bitmap scaledBitmap;

	private RelativeLayout bgContainer;
	private MyTabLayout tabLayout;
	private List<ImageRes> list;
	public NoScrollViewPager pager;
	private View proIcon;
	Context context;
	BgClickListener bgClickListener;
	private View colorGroup;

	public BgController bgController;
	public List<RelativeLayout> pages;
	public BgPagerAdapter pagerAdapter;
	private ColorSelectView colorPanel;
	private boolean colorPanelShown;

	/**
	 * A value of -1 in both means no item has been clicked yet. Page item clicks update them, and
	 * onTabChanged reads them.
	 */
	private int lastPage = -1;
	private int lastItem = -1;
	private boolean hideFinish;

	/**
	 * hideFinish is assigned before initView because initView reads it to hide the finish button.
	 */
	public BgSelectView(Context paramContext, AttributeSet paramAttributeSet,
						boolean paramBoolean) {
		super(paramContext, paramAttributeSet);
		context = paramContext;
		hideFinish = paramBoolean;
		initView();
	}

	public BgSelectView(Context context, boolean paramBoolean) {
		this(context, null, paramBoolean);
	}

	// Creates the pager on first call and fades it in
	public void showPager() {
		if (pagerAdapter == null) {
			initPager();
			ObjectAnimator animator = ObjectAnimator.ofFloat(pager, "alpha", 0.0f, 1.0f);
			animator.setDuration(500L);
			animator.start();
			pager.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
		inflater.inflate(R.layout.newbglistview, this, true);
		bgContainer = ((RelativeLayout)findViewById(R.id.bg_view));
		tabLayout = ((MyTabLayout)findViewById(R.id.tab_layout));
        // The list includes the trailing sort entry, which has no page; that is why getCount and
        // buildPages stop at size - 1.
        list = BgBannerManager.getBanners(AppConfig.applicationContext);
		tabLayout.setBanners(list, BaseActivity.BannerType.Bg);

		tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
				// Selections are handled only while the tab count equals the list size. Example
				// with 5 banners: tabs 0 to 3 move the pager, and tab 4 opens the sort screen.
				// After 300 ms tab 3 (count - 2) is reselected, so the sort tab does not stay
				// selected.
				if(tabLayout.getTabCount()==list.size())
					if (tab.getPosition() < (tabLayout.getTabCount() - 1)) {
						if (pager != null) {
							pager.setCurrentItem(tab.getPosition(), false);
						}
					} else {
						// The cast to Activity requires the view's context to be an Activity; any
						// other context throws ClassCastException here.
						getContext().startActivity(new Intent(getContext(), BgSortActivity.class));
						(((Activity) getContext())).overridePendingTransition(R.anim.animation_enter_bottom_to_top, R.anim.activity_gradient_hide);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								tabLayout.getTabAt(tabLayout.getTabCount() - 2).select();
							}
						}, 300l);

					}
			}

			@Override
			public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
				com.debug.log.Logger.log("重复 " + tab.getPosition());
			}
		});



		finishButton = findViewById(R.id.finish_bglist);
		proIcon = findViewById(R.id.icon_pro);
		// The flag defaults to true, so the pro badge shows until the shop button stores false.
		boolean showPro = (boolean) PrefHelper.getValue(context, "Show_Pro", "ShowBgPro", true);
		if(showPro == true){
			proIcon.setVisibility(View.VISIBLE);
		}else {
			proIcon.setVisibility(View.GONE);
		}
		// A click listener makes the bar clickable, so taps on it are consumed instead of reaching
		// views beneath.
		findViewById(R.id.bg_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {

			}
		});
		((TextView)findViewById(R.id.title)).setText(R.string.bottom_4background);
		if (hideFinish) {
			finishButton.setVisibility(View.GONE);
		}
		ViewUtils.applyPressEffect(finishButton, finishButton);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				if (!AppConfig.tryLockClick()) {
					return;
				}
				if (bgClickListener != null) {
					bgClickListener.close();
				}
			}
		});


		findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proIcon.setVisibility(View.GONE);
				PrefHelper.putValue(context, "Show_Pro", "ShowBgPro", false);
				// bgClickListener is called without a null check, so setBgClick must have run
				// before the shop button can be tapped.
				bgClickListener.startShop();
			}
		});


		colorGroup = findViewById(R.id.select_color_groud);

	}


	/**
	 * The pager comes from the inflated layout. Page changes select the matching tab, which
	 * mirrors the tab listener setting the pager item, and the static canScroll flag is set false
	 * on every scroll callback.
	 */
	private void initPager() {
		pager = (NoScrollViewPager) findViewById(R.id.mypager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				com.debug.log.Logger.log("当前页面 " + position);
				if (position == 0) {
					NoScrollViewPager.canScroll = false;
				} else {
					NoScrollViewPager.canScroll = false;
				}
			}

			@Override
			public void onPageSelected(int position) {
				tabLayout.getTabAt(position).select();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		pagerAdapter = new BgPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}

	View finishButton;


	/**
	 * Pages copy the listener when buildPages runs, so set it before showPager or refreshPages; a
	 * later call does not reach pages that already exist.
	 */
	public void setBgClick(BgClickListener paramBgClickListener) {
		this.bgClickListener = paramBgClickListener;
	}

	/**
	 * After release, pagerAdapter is null, so resumeFirstPage would throw until showPager builds a
	 * new adapter.
	 */
	public void release() {
		if (pager != null) {
			pager.setAdapter(null);
		}
		bgClickListener = null;
		bgController = null;
		pagerAdapter = null;
	}

	public void resumeFirstPage() {
		pagerAdapter.startFirstPage();
	}

	private void pauseFirstPage() {
		pagerAdapter.pauseFirstPage();
	}

	/**
	 * Scales to a fixed width of 100 px while keeping the aspect ratio. Example: 400x300 gives
	 * zoomRate 0.25 and a 100x75 copy. A null argument leaves both fields as they were.
	 */
	public static void setBitmap(Bitmap paramBitmap) {
		if (paramBitmap != null) {
			originalBitmap = paramBitmap;
			float zoomRate = 0;
			if(paramBitmap.getWidth()!=0){
				zoomRate = 100f / originalBitmap.getWidth();
			}
			int bitmapWidth = (int) (originalBitmap.getWidth() * zoomRate);
			int bitmapHeight = (int) (originalBitmap.getHeight() * zoomRate);
			scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, bitmapWidth, bitmapHeight, true);
		}
	}


	/**
	 * onConfirm hides the panel at once. onPrepare first pauses the featured page, then hides the
	 * panel after 100 ms.
	 */
	private ColorSelectView.ColorSelectListener colorSelectResult = new ColorSelectView.ColorSelectListener() {
		@Override
		public void onConfirm() {
			if (!AppConfig.tryLockClick()) {
				return;
			}
			ViewAnimUtil.hideWithAnim(colorPanel, new Handler());
			hideColorPanel();
		}

		@Override
		public void onPrepare() {
			pauseFirstPage();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewAnimUtil.hideWithAnim(colorPanel, new Handler());
					hideColorPanel();
				}
			}, 100l);
		}
	};

	/**
	 * The panel is created once and reused. It is added to bgContainer on each show, and
	 * hideColorPanel removes it again.
	 */
	private void showColorPanel() {
		if (!AppConfig.tryLockClick()){
			return;
		}
		if (colorPanel == null) {
			colorPanel = new ColorSelectView(context);
			colorPanel.setResultListener(colorSelectResult);
		}
		bgContainer.addView(colorPanel);
		ViewAnimUtil.showWithAnim(colorPanel, new Handler());
		colorPanelShown = true;
	}

	public void hideColorPanel() {
		bgContainer.removeView(colorPanel);
		colorPanelShown = false;
	}

	/**
	 * Returns true only when an open panel was closed by this call, telling the caller whether the
	 * dismissal was consumed.
	 */
	public boolean dismissColorPanel() {
		if (colorPanelShown) {
			ViewAnimUtil.hideWithAnim(colorPanel, new Handler());
			hideColorPanel();
			return true;
		} else {
			return false;
		}
	}


	public static interface BgClickListener {



		public void chooseimg();

		public void close();

		public void setColorPicker();

		public void setBackground(int paramInt, BgImageRes paramBgImageRes);

		public void setbgblur(int paramInt);

        public void startShop();
	}

	//更新物料库

	public void refreshPages() {



		// Tab 1 is selected before and after the rebuild, so at least two tabs must exist. Any
		// exception, including a null tab, is caught and only printed. getItemPosition returns
		// POSITION_NONE, so notifyDataSetChanged recreates every page.
		try {
			tabLayout.getTabAt(1).select();

			BgBannerManager.initBanners(context);
			pagerAdapter.buildPages();
			pagerAdapter.notifyDataSetChanged();

			tabLayout.setBanners(BgBannerManager.getBanners(AppConfig.applicationContext), BaseActivity.BannerType.Bg);

			// list is refreshed so the tab listener's count check compares against the new banner
			// set.
			list = BgBannerManager.getBanners(AppConfig.applicationContext);

			tabLayout.getTabAt(1).select();

			NoScrollViewPager.canScroll=false;
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Linear search on icon name. Only a match at index above 0 changes the tab, so a match at 0
	 * or no match (-1) leaves the selection as it is. Cast or null errors are caught.
	 */
	public void selectTabByIcon(String icon) {
		int target = -1;
		try{
			for (int i = 0; i < list.size(); i++) {
				if (((BgImageRes) list.get(i)).getBean().getIcon().equals(icon)) {
					target = i;
					break;
				}
			}
			com.debug.log.Logger.log("当前的选择式 " +target);

			if (target > 0){
				tabLayout.getTabAt(target).select();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Pages are built eagerly into the outer pages list. instantiateItem only attaches an existing
	 * view, and the view itself is the key object.
	 */
	public class BgPagerAdapter extends PagerAdapter {
		/**
		 * Set by buildPages so that the first createPage after a rebuild empties the container of
		 * stale page views before adding.
		 */
		private boolean needsClear = false;


		public BgPagerAdapter() {
			buildPages();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		/**
		 * Called before lastPage/lastItem are overwritten. Example: item 3 is selected on page 0,
		 * and the user then clicks on page 2. Because lastPage 0 differs from 2, FeaturedBgPage
		 * clearSelected(3) runs. The casts match buildPages: index 0 is featured, others are
		 * category pages.
		 */
		public void onTabChanged() {
			if (pages == null) {
				return;
			}
			if (lastPage == -1 && lastItem == -1) {
				return;
			}
			if (lastPage == pager.getCurrentItem()) {
				return;
			}
			if (lastPage == 0) {
				((FeaturedBgPage) pages.get(lastPage)).clearSelected(lastItem);
			} else {
				((BgCategoryPage) pages.get(lastPage)).clearSelected(lastItem);
			}
		}


		@Override
		public int getCount() {
			// Re-queried on each call, so after initBanners the count follows the new banners
			// without their last entry.
			return BgBannerManager.getBanners(context).size() - 1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				container.removeView(pages.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds one page per banner except the last. Every page gets the current bgClickListener
		 * and a click listener that records lastPage and lastItem. A long-press opens the color
		 * panel only on the featured page.
		 */
		public void buildPages() {
			long startTime = System.currentTimeMillis();
			pages = new ArrayList<RelativeLayout>();

			List<ImageRes> list = BgBannerManager.getBanners(context);
			for (int i = 0; i < list.size() - 1; i++) {
				NewBannerBean newBannerBean = ((BgImageRes) BgBannerManager.getBanners(context).get(i)).getBean();
				if (i == 0) {
					FeaturedBgPage featuredBgPage = new FeaturedBgPage(context);
					featuredBgPage.setBena(newBannerBean);
					featuredBgPage.setBgClick(bgClickListener);
					featuredBgPage.setClickItemListener(new ItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							onTabChanged();
							lastPage = pager.getCurrentItem();
							lastItem = position;
						}

						@Override
						public void onItemLongClick(View view, int position) {
							showColorPanel();
						}
					});
					pages.add(featuredBgPage);
				} else {
					BgCategoryPage bgCategoryPage = new BgCategoryPage(context);
					bgCategoryPage.setBena(newBannerBean);
					bgCategoryPage.initData();
					bgCategoryPage.setBgClick(bgClickListener);
					bgCategoryPage.setClickItemListener(new ItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							onTabChanged();
							lastPage = pager.getCurrentItem();
							lastItem = position;
						}

						@Override
						public void onItemLongClick(View view, int position) {

						}
					});
					pages.add(bgCategoryPage);

				}
			}
			needsClear = true;
			com.debug.log.Logger.log("use time " + (System.currentTimeMillis() - startTime));
		}

		/**
		 * Adds the prebuilt page at paramInt to the container and returns that same view, matching
		 * isViewFromObject's identity test.
		 */
		public View createPage(ViewGroup paramViewGroup, int paramInt) {
			if (needsClear) {
				needsClear = false;
				paramViewGroup.removeAllViews();
			}
			paramViewGroup.addView(pages.get(paramInt));
			return pages.get(paramInt);
		}

		/**
		 * Starts or pauses page 0, which is always a FeaturedBgPage. These are reached through
		 * resumeFirstPage and the color panel's onPrepare.
		 */
		public void startFirstPage() {
			if (pages.get(0) != null) {
				((FeaturedBgPage) pages.get(0)).start();
			}
		}

		public void pauseFirstPage() {
			if (pages.get(0) != null) {
				((FeaturedBgPage) pages.get(0)).pause();
			}
		}

		/**
		 * Check object derives from instantiate view
		 */
		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == paramObject;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	public void onClosed() {

	}



}
