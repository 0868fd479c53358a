/*
 * Shows one page of a pattern picker backed by a PatternImageRes. setDate must supply that data
 * before initView is called, because the constructor inflates nothing and initView reads
 * bannerData straight away. initView shows one of two things: a banner with a download entry,
 * loaded through ResourceDownloader and Glide, or a five-column grid of ImageAdapter items.
 * Tapping a grid image reports the bitmap to the ResultListener and sends a cycling layout index
 * and the background to the PatternListener. It also rebuilds the static autoColors list from the
 * image's Palette, which getAutoColor returns. The selected page and item are kept in
 * RandomImgView's static fields.
 */
package com.dalvanix.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.PatternImageRes;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.debug.log.Logger;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dalvanix.pattern.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RandomImageBar extends FrameLayout {

    private Context context;
    public RecyclerView recyclerView;
    private ImageAdapter adapter;
    private View addLayout;
    private TextView addText;
    private ImageView addImage;
    private ImageView bannerImage;
    private TextView getButton;
    PatternImageRes bannerData;
    private View downloadLayout;
    private View rootLayout;
    private PatternListener bgClickListener;
    private ResultListener resultListener;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Layout number sent to setRandomLayout. It stays within 1 to 5 and advances only when the
     * already selected image is tapped again.
     */
    private int layoutIndex = 1;

    /**
     * This bar's page index. It is compared with RandomImgView.selectedPage to tell whether a tap
     * repeats the current selection.
     */
    private int position;//当前banner的位置

    /**
     * Static, so it holds the colors of the last image tapped in any instance, and it stays null
     * until the first tap.
     */
    public static List<Integer> autoColors;


    /**
     * onPositionChanged receives the page and item that were selected before the current tap,
     * because it is called before RandomImgView's fields are updated.
     */
    public interface ResultListener {
        void onBitmapSelected(Bitmap bitmap);
        void onPositionChanged(int position, int item);
    }


    public RandomImageBar(Context context) {
        super(context);
        this.context = context;

    }

    public void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_random_img_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // getItemAnimator can return null; the method call then throws a NullPointerException,
        // which is caught and printed. Turning off change animations stops items from cross-fading
        // when they are rebound in place.
        try {
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        addLayout = findViewById(R.id.add_layout);
        addImage = (ImageView) findViewById(R.id.iv_add);
        addText = (TextView) findViewById(R.id.tv_add);

        addImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker with request code 10. The result arrives in the
                // hosting Activity's onActivityResult, so context has to be an Activity, or the
                // cast throws ClassCastException.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                ((Activity) context).startActivityForResult(getAlbum, 10);
            }
        });

        addText.setTypeface(AppConfig.typefaceLight);
        addText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        getButton = (TextView) findViewById(R.id.tv_get);
        getButton.setTypeface(AppConfig.typefaceBold);
        downloadLayout = findViewById(R.id.rl_down);
        rootLayout = findViewById(R.id.root);

        // Local banners go straight to the grid. A banner that StickerManager says needs a
        // download, an update or a redownload shows the banner image instead. Any other banner
        // also gets the grid.
        if (bannerData.getBean().isLocal())
            initGridLayout();
        else if (StickerManager.needsDownload(bannerData.getBean()))
            loadBannerImage();
        else if (StickerManager.needsUpdate(bannerData.getBean()))
            loadBannerImage();
        else if (StickerManager.needsRedownload(bannerData.getBean())) {
            loadBannerImage();
        } else
            initGridLayout();

        findViewById(R.id.click_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored whenever AppConfig.tryLockClick returns false.
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                try {
                    // The shop screen is looked up by class name at run time. If that class is not
                    // present, the exception is printed and no screen opens.
                    Class<?> clazz = Class.forName("com.example.module_shop.shop.activity.BannerLayoutActivity");
                    Intent intentShop = new Intent(context, clazz);
                    intentShop.putExtra("list", bannerData.getBean());
                    intentShop.putExtra("isFinish", true);
                    context.startActivity(intentShop);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshImages returns early while no grid adapter exists, so this tap does
                // nothing on the banner path.
                RandomImageBar.this.refreshImages();
            }
        });
    }

    /**
     * Shows the download area with a placeholder banner, then asks ResourceDownloader for the
     * online banner's URI. The callback is set on the shared downloader before requestOnlineUri is
     * called, so it is in place when the URI arrives. Glide then loads that URI into bannerImage.
     */
    private void loadBannerImage() {

        final NewBannerBean bean = bannerData.getBean();

        downloadLayout.setVisibility(View.VISIBLE);

        String path = bean.getBannerSave();
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + path);

        if (requestOptions == null) {
            float radius = context.getResources().getDimension(R.dimen.size4);
            requestOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCorners((int) radius));
        }

        bannerImage.setImageResource(R.drawable.img_bg_banner_placeholder);

        ResourceDownloader.getInstance(context).setUriCallback(new UriCallback() {
            @Override
            public void onGetUri(final String uri) {

                // Glide cannot start a load for a destroyed Activity, so the callback stops if the
                // host Activity is already dead.
                if (AppConfig.isActivityDead((Activity) context))
                    return;

                // The target size is 160x64dp in pixels; for example, density 3 gives 480x192.
                com.bumptech.glide.Glide.with(context)
                        .load(uri)
                        .override((int) (160 * AppConfig.density), (int) (64 * AppConfig.density))
                        .placeholder(R.drawable.img_bg_banner_placeholder)
                        .error(R.drawable.img_bg_banner_placeholder)
                        .centerCrop().skipMemoryCache(false).dontAnimate()
                        .listener(new com.bumptech.glide.request.RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                                // On failure, the entry for this banner's online key is removed
                                // from PathResolver. Returning false lets Glide show the error
                                // drawable itself.
                                PathResolver pathResolver = PathResolver.getInstance();
                                pathResolver.remove(bean.getBannerOnline());
                                return false;
                            }

                            // On success, the resolved URI is stored in PathResolver under the
                            // banner's online key. Returning false lets Glide put the drawable
                            // into bannerImage as usual.
                            public boolean handleResource(Drawable res, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                //resource，已经下载完毕
                                PathResolver pathResolver = PathResolver.getInstance();
                                pathResolver.put(bean.getBannerOnline(), uri);
                                return false;
                            }
                        }).into(bannerImage);
            }
        }).requestOnlineUri(bean.getBannerOnline());

    }

    private void initGridLayout() {
        downloadLayout.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        // For the "diy" set, the add prompt shows only when PatternStickerLoader reports no DIY
        // stickers; every other set hides it.
        if (bannerData.getBean().getIcon().equals("diy")) {
            PatternStickerLoader loader = new PatternStickerLoader(context, bannerData);
            Logger.log("贴纸数量 " + bannerData.getBean().getIcon());
            if (loader.getDiyCount() == 0)
                addLayout.setVisibility(View.VISIBLE);
            else
                addLayout.setVisibility(View.GONE);


        } else
            addLayout.setVisibility(View.GONE);

        adapter = new ImageAdapter(getContext(), bannerData);

        recyclerView.setAdapter(adapter);
        adapter.setListener(new ImageAdapter.ImageListener() {
            @Override
            public void onToggleEditMode() {
                // Flips the adapter between edit mode and normal mode on each toggle request.
                adapter.setEditMode(!adapter.isEditMode());
            }

            @Override
            public void onImageClick(String path, Bitmap bitmap, int color, int position) {
                // Reports the previous page and item, because RandomImgView's fields are only
                // updated at the end of this method.
                resultListener.onPositionChanged(RandomImgView.selectedPage, RandomImgView.selectedItem);//记录选中的贴纸
                if (bannerData.getBean().getIcon().equals("diy")) {
                    // In the DIY set, position 0 is the add cell: it opens the image picker
                    // instead of applying an image.
                    if (position == 0) {
                        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getAlbum.setType("image/*");
                        ((Activity) context).startActivityForResult(getAlbum, 10);
                    } else {
                        if (bitmap != null) {
                            // Tapping the image already selected on this page advances the layout.
                            // For example, at layoutIndex 5 a repeat tap gives 6, which wraps back
                            // to 1. Tapping any other image keeps the current layout.
                            if (RandomImgView.selectedItem == position && RandomImgView.selectedPage == RandomImageBar.this.position)
                                layoutIndex++;
                            if (layoutIndex > 5)
                                layoutIndex = 1;

                            resultListener.onBitmapSelected(bitmap);
                            bgClickListener.setRandomLayout(layoutIndex);
                            // DIY images always use black as the background color, not the item's
                            // color.
                            bgClickListener.setRandomBackground(path, bitmap, Color.BLACK);
                            autoColors = new ArrayList<>();

                            Logger.log("坐标 " + RandomImgView.selectedItem);
                            Logger.log("坐标 " + position);

                            // The palette is generated synchronously from the bitmap; the DIY list
                            // holds swatch colors only.
                            androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();
                            int num = 0;

                            // 最多取色板中的 11 个颜色
                            for (androidx.palette.graphics.Palette.Swatch swatch : palette.getSwatches()) {
                                // num runs from 0 to 10 before the break, so at most 11 swatch
                                // colors are kept.
                                if (num > 10)
                                    break;
                                autoColors.add(swatch.getRgb());
                                num++;
                            }
                        }
                    }
                }else {
                    if (bitmap != null) {
                        if (RandomImgView.selectedItem == position && RandomImgView.selectedPage == RandomImageBar.this.position)
                            layoutIndex++;
                        if (layoutIndex > 5)
                            layoutIndex = 1;

                        resultListener.onBitmapSelected(bitmap);
                        bgClickListener.setRandomLayout(layoutIndex);
                        bgClickListener.setRandomBackground(path, bitmap, color);
                        autoColors = new ArrayList<>();

                        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();
                        int num = 0;
                        // 最多取色板中的 11 个颜色
                        for (androidx.palette.graphics.Palette.Swatch swatch : palette.getSwatches()) {
                            if (num > 10)
                                break;
                            autoColors.add(swatch.getRgb());
                            num++;
                        }
                        // getDominantColor returns the black default when there is no dominant
                        // swatch. The two derived colors are therefore added only for a non-black
                        // dominant color, so a truly black dominant color is skipped too. The
                        // tapped item's own color comes last, for at most 14 entries.
                        if (palette.getDominantColor(Color.BLACK) != Color.BLACK) {
                            autoColors.add(getAnalogousColor(palette.getDominantColor(Color.BLACK)));
                            autoColors.add(getComplementaryColor(palette.getDominantColor(Color.BLACK)));
                        }

                        autoColors.add(color);
                    }
                }
                // Runs on every tap, including the DIY add cell, so that cell also becomes the
                // recorded selection.
                RandomImgView.selectedItem = position;
                RandomImgView.selectedPage = RandomImageBar.this.position;
            }
        });

    }


    public void setBgclick(PatternListener listener) {
        bgClickListener = listener;
    }

    public void setResultBitmap(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Rotates the hue by 180 degrees, wrapping values above 360. Grays (saturation 0) get
     * saturation 0.5; other colors lose a third of their saturation. A value below 0.5 is raised
     * to 0.9. Example: pure red (0, 1, 1) becomes hue 180, saturation about 0.667, value 1, which
     * is roughly #55FFFF.
     */
    public int getComplementaryColor(int colorToInvert) {
        float[] hsv = new float[3];
        Color.colorToHSV(colorToInvert, hsv);
        Logger.log("hsv2:" + hsv[0] + "," + hsv[1] + "," + hsv[2]);
        hsv[0] += 180;
        if (hsv[0] > 360)
            hsv[0] -= 360;
        if (hsv[1] == 0)
            hsv[1] = 0.5f;
        else
            hsv[1] -= hsv[1] / 3;

        if (hsv[2] < 0.5f)
            hsv[2] = 0.9f;
        Logger.log("hsv2:" + hsv[0] + "," + hsv[1] + "," + hsv[2]);
        return Color.HSVToColor(hsv);
    }

    /**
     * Rotates the hue by 90 degrees, with the same wrap and the same value rule. Unlike the
     * complementary version, the one-third saturation cut comes after the gray check. So a gray
     * such as (0, 0, 0.3) ends at hue 90, saturation about 0.333, value 0.9.
     */
    public int getAnalogousColor(int colorToInvert) {
        float[] hsv = new float[3];
        Color.colorToHSV(colorToInvert, hsv);
        Logger.log("hsv2:" + hsv[0] + "," + hsv[1] + "," + hsv[2]);
        hsv[0] += 90;
        if (hsv[0] > 360)
            hsv[0] -= 360;

        if (hsv[1] == 0)
            hsv[1] = 0.5f;

        if (hsv[2] < 0.5f)
            hsv[2] = 0.9f;

        hsv[1] -= hsv[1] / 3;
        int result = Color.HSVToColor(hsv);
        Logger.log("hsv1:" + hsv[0] + "," + hsv[1] + "," + hsv[2]);
        return result;
    }

    /**
     * Returns the static list from the most recent tap in any instance, or null before any tap.
     */
    public List<Integer> getAutoColor() {
        if (autoColors != null)
            return autoColors;
        return null;
    }

    /**
     * Has to run before initView, which reads this data immediately.
     */
    public void setDate(PatternImageRes bannerData) {
        this.bannerData = bannerData;
        Logger.log("热水 " + bannerData.getLabel());

    }

    /**
     * Uses the grid adapter without a null check, so it is valid only after initView has taken the
     * grid path.
     */
    public void resetAdapter() {
        adapter.reset();

        addLayout.setVisibility(View.GONE);
    }

    public void setSelectedIndex(int index) {
        if (adapter == null)
            return;
        adapter.setSelected(index);
    }

    public void refreshImages() {
        if (adapter == null)
            return;
        adapter.refresh();

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void selectImage(int position) {
        if (adapter == null)
            return;
        adapter.selectItem(position, -1);
    }

    /**
     * Also needs the grid adapter; after updating the item, it scrolls the list smoothly to that
     * position.
     */
    public void notifyImageChanged(int position) {
        adapter.updateItem(position);
        recyclerView.smoothScrollToPosition(position);
    }

}
