/*
 * Builds the sticker lists for one pattern resource, choosing a branch by the bean's icon string.
 * For diy it gathers image files from two storage folders into diyList. For foto and hometime it
 * adds asset stickers at icon/N plus the image type. For golden, love and any other value it adds
 * fixed-size stickers under a directory from ResourceDownloader.getPatternDir. getCount and
 * getItem expose stickerList as an ImageResProvider, while getDiyCount and getDiyItem expose
 * diyList through a 1-based index.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.os.Environment;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.PatternImgBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.FilterResource.BgSourceType;
import midatix.github.com.base_libs.resource.ImageResProvider;
import midatix.github.com.base_libs.resource.PatternImageRes;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatternStickerLoader implements ImageResProvider {
    /**
     * Filled by the constructor for every bean icon except diy, and read by getCount and getItem.
     */
    private List<StickerImage> stickerList;
    private Context context;
    /**
     * Created only by loadDiyStickers, so getDiyCount and getDiyItem need that method to have run.
     */
    private List<StickerImage> diyList;

    public PatternStickerLoader(Context context, PatternImageRes bean) {
        // context is stored before the null check, so loadDiyStickers can still use it on a loader
        // built with a null bean. In that case stickerList stays null and getCount returns 0.
        this.context = context;
        if (bean == null) return;
        stickerList = new ArrayList<>();
        // getIcon must not be null, because equals is called on it. The diy branch fills only
        // diyList and leaves stickerList empty.
        if (bean.getBean().getIcon().equals("diy")) {
            loadDiyStickers();
        } else if (bean.getBean().getIcon().equals("foto")) {
            List<PatternImgBean> list = bean.getPatterns();
            int length = 0;
            if (list != null) {
                // Paths are 1-based: ++length moves to the next number before it is used, and
                // length - 1 points back to the current item. For an item with icon dots and type
                // .png at index 0 this gives dots/1.png, and the next item gives dots/2.png.
                while (length < list.size()) {
                    String icon = list.get(length).getIcon();
                    String colors = list.get(length).getColor();
                    icon = icon + "/" + (++length) + list.get(length - 1).getImageType();
                    stickerList.add(createSticker(context, icon, icon, colors, BgSourceType.ASSERT));
                }
            }
        } else if (bean.getBean().getIcon().equals("hometime")) {
            List<PatternImgBean> list = bean.getPatterns();
            int length = 0;
            if (list != null) {
                while (length < list.size()) {
                    String icon = list.get(length).getIcon();
                    String colors = list.get(length).getColor();
                    // Same asset path scheme as the foto branch.
                    icon = icon + "/" + (++length) + list.get(length - 1).getImageType();
                    stickerList.add(createSticker(context, icon, icon, colors, BgSourceType.ASSERT));
                }
            }
        } else if (bean.getBean().getIcon().equals("golden") || bean.getBean().getIcon().equals("love")) {
            List<PatternImgBean> list = bean.getPatterns();
            // The directory is derived once, from the first item's icon and type and the list
            // size, and every entry shares it. It is null only when there are no items, and then
            // the loop adds nothing.
            String dir = (list == null || list.isEmpty()) ? null : ResourceDownloader.getPatternDir(list.get(0).getIcon(), list.size(), list.get(0).getImageType());
            int length = 0;
            if (list != null) {
                while (length < list.size()) {
                    String icon = list.get(length).getIcon();
                    String colors = list.get(length).getColor();
                    // Builds fixed-size stickers whose path is prefixed by that directory, for
                    // example dir/dots/1.png.
                    icon = dir + "/" + icon + "/" + (++length) + list.get(length - 1).getImageType();
                    stickerList.add(createFixedSticker(context, icon, icon, colors, BgSourceType.ASSERT));
                }
            }
        } else {
            // Any other icon is handled exactly like golden and love.
            List<PatternImgBean> list = bean.getPatterns();
            String dir = (list == null || list.isEmpty()) ? null : ResourceDownloader.getPatternDir(list.get(0).getIcon(), list.size(), list.get(0).getImageType());
            int length = 0;
            if (list != null) {
                while (length < list.size()) {
                    String icon = list.get(length).getIcon();
                    String colors = list.get(length).getColor();
                    icon = dir + "/" + icon + "/" + (++length) + list.get(length - 1).getImageType();
                    stickerList.add(createFixedSticker(context, icon, icon, colors, BgSourceType.ASSERT));
                }
            }
        }
    }

    public void loadDiyStickers() {
        diyList = new ArrayList<>();
        String dir = "";
        dir = StoragePaths.getDirName(context.getPackageName());
        // The first source is a folder under external storage, named from the package's directory
        // name plus the small diy folder.
        String smallPath = Environment.getExternalStorageDirectory().getPath() + "/" + dir + AppConfig.diyStickerSmallDir;
        File fileSmall = new File(smallPath);
        collectFiles(fileSmall, diyList);
        // collectFiles leaves each list sorted by compareByOrder, so reversing it gives the
        // opposite order.
        Collections.reverse(diyList);
        File file = ResourceLoaderBase.getStorageDir(AppConfig.diyStickerSmallDir);
        List<StickerImage> innerList = new ArrayList<>();
        collectFiles(file, innerList);
        Collections.reverse(innerList);
        // The storage-directory stickers come first, then the external ones, each reversed. For
        // example, with external [A, B] and storage [C, D] after sorting, diyList ends as [D, C,
        // B, A].
        innerList.addAll(diyList);
        diyList.clear();
        diyList.addAll(innerList);
    }

    /**
     * The name and the icon file name get the same path, and the color string goes in as image
     * data. createFixedSticker differs from this only by calling setFixedSize(true).
     */
    private StickerImage createSticker(Context context, String item, String s2, String t1, BgSourceType source) {
        StickerImage stickerImage = new StickerImage();
        stickerImage.setContext(context);
        stickerImage.setName(item);
        stickerImage.setIconType(source);
        stickerImage.setIconFileName(s2);
        stickerImage.setImageData(t1);
        stickerImage.setSourceType(source);
        return stickerImage;
    }

    private StickerImage createFixedSticker(Context context, String item, String s2, String t1, BgSourceType source) {
        StickerImage stickerImage = new StickerImage();
        stickerImage.setContext(context);
        stickerImage.setName(item);
        stickerImage.setIconType(source);
        stickerImage.setIconFileName(s2);
        stickerImage.setImageData(t1);
        stickerImage.setSourceType(source);
        stickerImage.setFixedSize(true);
        return stickerImage;
    }

    @Override
    public int getCount() {
        if (stickerList == null) {
            return 0;
        }
        return stickerList.size();
    }

    @Override
    public FilterResource getItem(int i) {
        // There is no bounds check: i must be from 0 to getCount() - 1, and stickerList must not
        // be null.
        return stickerList.get(i);
    }

    /**
     * Walks the tree recursively and adds every non-empty file (an empty or missing one is deleted
     * and skipped) as a cache sticker named "diy_" plus its file
     * name. The list is re-sorted by compareByOrder after every call, including each single file.
     * An unreadable directory, where listFiles returns null, returns without sorting.
     */
    private void collectFiles(File file, List<StickerImage> list) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            if (files == null) {
                return;
            }

            for (int index = 0; index < files.length; ++index) {
                collectFiles(files[index], list);
            }
        } else {
            if (file == null || file.length() == 0) {
                file.delete();
                return;
            }

            String path = file.getAbsolutePath();
            // Keeps the text after the last slash. For example, /x/diy/123.png becomes the name
            // diy_123.png.
            String imageName = path.substring(path.lastIndexOf("/") + 1);
            String uuid = "diy_" + imageName;
            StickerImage stickerImage = new StickerImage();

            stickerImage.setContext(context);
            stickerImage.setName(uuid);
            stickerImage.setIconFileName(path);
            stickerImage.setImageData(path);
            // Both types are CACHE, unlike the ASSERT type given to the constructor's stickers.
            stickerImage.setIconType(BgSourceType.CACHE);
            stickerImage.setSourceType(BgSourceType.CACHE);
            list.add(stickerImage);
        }

        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareStickers((StickerImage) o1, (StickerImage) o2);
            }

            public int compareStickers(StickerImage sticker, StickerImage sticker2) {
                return sticker.compareByOrder(sticker2);
            }
        });
    }

    public int getDiyCount() {
        return diyList.size();
    }

    public StickerImage getDiyItem(int i) {
        // Takes a 1-based index: getDiyItem(1) returns the first entry, and valid values run from
        // 1 to getDiyCount(). An index of 0 throws IndexOutOfBoundsException.
        return diyList.get(i - 1);
    }


}
