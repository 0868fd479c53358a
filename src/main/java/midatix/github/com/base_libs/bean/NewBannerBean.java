/*
 * Each derived key is a path relative to a storage root, paired as an Online form under a plain
 * folder and a Save form under the same folder with a leading dot, all joined from the group and
 * the icon. The icon is the join key throughout: it picks the language entry, names the archive
 * and names every picture. The init methods only fill fields, so their getters return null until
 * the matching one has run. initBanner, initSample and initEffect take the group as a parameter,
 * while initLayoutBanner and initLayoutBg read the group field, so setGroup must come first for
 * those two.
 */
package midatix.github.com.base_libs.bean;

import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shop item: a sticker, background, pattern, font, brush or frame pack. The plain fields come
 * from the shop JSON; the init methods derive the item's name and the storage keys of its art.
 */
public class NewBannerBean extends ShopBean {
    /**
     * Read only by initLayoutBanner and initLayoutBg; the other init methods use the group they
     * are given, which need not equal this field.
     */
    private String group;
    /**
     * Must be non-null before initBanner, since zipName calls lastIndexOf on it; initSample,
     * initEffect and the layout methods would otherwise write the text "null" into their keys.
     */
    private String icon;
    private String type;
    private String en;
    /**
     * Null until initLanguage runs.
     */
    private String itemName;
    private String color;
    private String backColor;
    /**
     * How many pictures PatternImgBean.initData builds for this pack.
     */
    private int number;
    private String size;
    private String imgType;
    private boolean pro;
    private boolean ad;
    private String buyKey;
    private String adKey;
    private String adValue;
    private String beans;
    private String sample;
    private int column;
    private boolean show;
    private boolean local;
    private boolean online;
    private int bgIcon;
    private List<String> colors;
    private List<NewFrameItemBean> frameBeans;

    /**
     * Derived keys, null until their init method runs; the sample and effect lists hold one key
     * each.
     */
    private String bannerOnline;
    private String bannerSave;
    private String layoutBannerOnline;
    private String newBannerOnline;
    private String resPath;
    private String downPath;
    private List<String> sampleOnline;
    private List<String> sampleSave;
    private List<String> effectOnline;
    private List<String> effectSave;

    /** Remote folder of a group's packs, e.g. "stickers" for "sticker". */
    public static String remoteDir(String group) {
        // A brush sticker shares the sticker folder.
        if ("sticker".equals(group) || "brush_sticker".equals(group)) return "stickers";
        // An empty group counts as a background; any group not named here, null included, falls
        // through to frame.
        if ("bg".equals(group) || "".equals(group)) return "background_2";
        if ("pattern".equals(group)) return "pattern";
        if ("font".equals(group)) return "font";
        return "frame";
    }

    /** The pack's archive name: the icon without its extension, plus ".zip" ("a.ttf" gives "a.zip"). */
    public static String zipName(String icon) {
        // dot > 0 keeps a name that only starts with a dot whole: ".ttf" gives ".ttf.zip", while
        // "a.b.png" gives "a.b.zip".
        int dot = icon.lastIndexOf('.');
        return (dot > 0 ? icon.substring(0, dot) : icon) + ".zip";
    }

    // The item's name in the app's language, else the English one.
    public void initLanguage(Map<String, LanguageBean> languageMaps) {
        // A null map or icon, or no entry for the icon, leaves the English name.
        LanguageBean language = languageMaps == null || icon == null ? null : languageMaps.get(icon);
        String name = language == null ? null : language.getName(AppConfig.defaultLanguage);
        // isEmpty covers both a missing and an empty translation.
        itemName = TextUtils.isEmpty(name) ? en : name;
    }

    public void initBanner(String group) {
        // For group "sticker" and icon "s1": "/banner/sticker/s1.png", "/.banner/sticker/s1.png"
        // and resPath "/stickers/s1.zip".
        bannerOnline = "/banner/" + group + "/" + icon + ".png";
        bannerSave = "/.banner/" + group + "/" + icon + ".png";
        resPath = "/" + remoteDir(group) + "/" + zipName(icon);
    }

    public void initLayoutBanner() {
        layoutBannerOnline = "/banner/" + group + "/" + icon + "_layout.png";
    }

    public void initLayoutBg() {
        newBannerOnline = "/banner/" + group + "/" + icon + "_icon.png";
    }

    public void initSample(String group) {
        // Fresh lists on each call, so calling twice leaves one key, not two.
        sampleOnline = new ArrayList<>();
        sampleSave = new ArrayList<>();
        sampleOnline.add("/sample/" + group + "/" + icon + ".png");
        sampleSave.add("/.sample/" + group + "/" + icon + ".png");
    }

    public void initEffect(String group) {
        effectOnline = new ArrayList<>();
        effectSave = new ArrayList<>();
        effectOnline.add("/effect/" + group + "/" + icon + ".png");
        effectSave.add("/.effect/" + group + "/" + icon + ".png");
    }

    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getType() { return type; }
    public String getEn() { return en; }
    public void setEn(String en) { this.en = en; }
    public String getItemName() { return itemName; }
    public String getColor() { return color; }
    public String getBackColor() { return backColor; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public String getSize() { return size; }
    public String getImgType() { return imgType; }
    public void setImgType(String imgType) { this.imgType = imgType; }
    public boolean isPro() { return pro; }
    public boolean isAd() { return ad; }
    public String getBuyKey() { return buyKey; }
    public String getAdKey() { return adKey; }
    public String getAdValue() { return adValue; }
    public String getBeans() { return beans; }
    public String getSample() { return sample; }
    public int getColumn() { return column; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public int getBgIcon() { return bgIcon; }
    public void setBgIcon(int bgIcon) { this.bgIcon = bgIcon; }
    public List<String> getColors() { return colors; }
    public List<NewFrameItemBean> getFrameBeans() { return frameBeans; }
    public String getBannerOnline() { return bannerOnline; }
    public String getBannerSave() { return bannerSave; }
    public String getLayoutBannerOnline() { return layoutBannerOnline; }
    public String getNewBannerOnline() { return newBannerOnline; }
    public String getResPath() { return resPath; }
    public String getDownPath() { return downPath; }
    public void setDownPath(String downPath) { this.downPath = downPath; }
    public List<String> getSampleOnline() { return sampleOnline; }
    public List<String> getSampleSave() { return sampleSave; }
    public List<String> getEffectOnline() { return effectOnline; }
    public List<String> getEffectSave() { return effectSave; }

    @Override
    public String toString() {
        return "NewBannerBean{" + group + "/" + icon + "}";
    }
}
