/*
 * Holds a fixed, in-memory catalogue of photo themes and hands it out through one lazily created
 * instance. The private constructor runs initlist once. initlist builds each ThemeBean by pairing
 * a theme id with a slot layout from gettouchbean, then passes both through initbean, which fills
 * in the remaining fields, the icon path and the online flag. Sticker placement JSON lives in
 * instance fields that initlist reads; Java runs those field initializers before the constructor
 * body, so they are already set when initlist uses them. Callers reach the catalogue through
 * getInstance().getList(), which returns the same list object on every call.
 */
package com.dalvanix.common.widget.choosetheme;

import android.graphics.Color;

import midatix.github.com.base_libs.resource.FilterResource;

import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.theme.TouchBean;

import java.util.ArrayList;

public class ChooseThemeManger {
    /**
     * Built once in the constructor and not replaced anywhere in this class; its order is the
     * insertion order of initlist, so moving an add call changes the order every caller sees.
     */
    private ArrayList<ThemeBean> list;

    /**
     * Cache for getInstance; it stays null until the first call creates the manager.
     */
    private static ChooseThemeManger manger;

    /**
     * Static, so these values are shared by every caller regardless of the instance; this class
     * only gives them their starting values.
     */
    public static int adpos = 1;

    public static String Themespkey = "themespkey";

    public static int choosenum = 0;

    /**
     * Private, so getInstance is the only way to obtain an instance. By the time initlist runs
     * here, every instance field initializer in the class, including stickerInfo19 and
     * stickerInfo21, has already run.
     */
    private ChooseThemeManger() {
        initlist();
    }

    /**
     * Creates the manager on the first call and returns that same object afterwards, so initlist
     * and all the bean building run only on that first call.
     */
    public static ChooseThemeManger getInstance() {
        if (manger == null) {
            manger = new ChooseThemeManger();
        }
        return manger;
    }

    /**
     * Each entry passes the theme id first and a layout id to gettouchbean; the two use different
     * numbering, e.g. theme 29 (xmas1) uses layout 14 and theme 0 (theme1) uses layout 5. Themes 1
     * and 24 both ask for layout 1, but each call builds fresh TouchBean objects, so editing one
     * theme's slots leaves the other's alone. The framer name and the name argument are the same
     * string in every entry.
     */
    private void initlist() {
        list = new ArrayList<>();

        // Theme 102 is the only id that initbean marks as not online. Entries with ten arguments
        // use the shorter overload, so their maxnum ends up as 8.
        list.add(initbean(102, gettouchbean(102), null, "love_1", null, 0, false, "love_1", false, 1));
        list.add(initbean(103, gettouchbean(103), null, "love_6", null, 0, false, "love_6", false, 1));
        list.add(initbean(112, gettouchbean(112), null, "love_2", null, 0, false, "love_2", false, 2));
        list.add(initbean(113, gettouchbean(113), null, "love_3", null, 0, false, "love_3", false, 3));
        list.add(initbean(114, gettouchbean(114), null, "love_4", null, 0, false, "love_4", false, 2));
        list.add(initbean(115, gettouchbean(115), null, "love_5", null, 0, false, "love_5", false, 1));
        list.add(initbean(116, gettouchbean(116), null, "love_7", null, 0, false, "love_7", false, 1));
        list.add(initbean(117, gettouchbean(117), null, "love_8", null, 0, false, "love_8", false, 1));

        // The xmas group maps theme ids to layouts in pairs 29→14, 30→15, 32→16, 33→17, 34→18,
        // 35→19 and 36→20; ids 110 and 111 use their own ids as layouts.
        list.add(initbean(29, gettouchbean(14), null, "xmas1", null, 0, false, "xmas1", false, 1));
        list.add(initbean(110, gettouchbean(110), null, "xmas9", null, 0, false, "xmas9", false, 1));
        list.add(initbean(111, gettouchbean(111), null, "xmas10", null, 0, false, "xmas10", false, 3));
        list.add(initbean(36, gettouchbean(20), null, "xmas8", null, 0, false, "xmas8", false, 2));
        list.add(initbean(35, gettouchbean(19), null, "xmas7", null, 0, false, "xmas7", false, 2));
        list.add(initbean(34, gettouchbean(18), null, "xmas6", null, 0, false, "xmas6", false, 3));
        list.add(initbean(30, gettouchbean(15), null, "xmas2", null, 0, false, "xmas2", false, 1));
        list.add(initbean(32, gettouchbean(16), null, "xmas4", null, 0, false, "xmas4", false, 1));
        list.add(initbean(33, gettouchbean(17), null, "xmas5", null, 0, false, "xmas5", false, 3));

        list.add(initbean(105, gettouchbean(105), null, "new_photo_frame_2", null, 0, false, "new_photo_frame_2", false, 1));
        list.add(initbean(106, gettouchbean(106), null, "new_photo_frame_3", null, 0, false, "new_photo_frame_3", false, 1));
        list.add(initbean(0, gettouchbean(5), null, "theme1", null, 0, false, "theme1", false, 1));
        list.add(initbean(104, gettouchbean(104), null, "new_photo_frame_1", null, 0, false, "new_photo_frame_1", false, 1));

        list.add(initbean(100, gettouchbean(100), null, "birthday_3", null, 0, false, "birthday_3", false, 3));
        list.add(initbean(101, gettouchbean(101), null, "birthday_5", null, 0, false, "birthday_5", false, 2));
        // From here to theme8 the eleven-argument overload passes maxnum explicitly: 2 for theme2,
        // 2 for theme3, 3 for theme4, 2 for theme7 and 1 for theme8.
        list.add(initbean(1, gettouchbean(1), null, "theme2", null, 0, false, "theme2", false, 1, 2));
        // For COLOR-typed entries, the rownum parameter carries a colour int instead of 0.
        // Color.parseColor("#ffffff") gives opaque white, 0xFFFFFFFF, which is -1 as a Java int.
        list.add(initbean(4, gettouchbean(2), null, "theme3", FilterResource.BgSourceType.COLOR, Color.parseColor("#ffffff"), false, "theme3", false, 3, 2));
        list.add(initbean(9, gettouchbean(3), null, "theme4", FilterResource.BgSourceType.COLOR, Color.parseColor("#ffffff"), false, "theme4", false, 1, 3));

        list.add(initbean(18, gettouchbean(6), null, "theme7", null, 0, false, "theme7", false, 1, 2));
        // One of only two entries that pass sticker JSON, and both set bgOnline to true.
        // stickerInfo19 is non-null here because field initializers run before the constructor
        // calls initlist.
        list.add(initbean(19, gettouchbean(7), stickerInfo19, "theme8", null, 0, true, "theme8", false, 2, 1));

        // Thanksgiving ids 24 to 27 map to layouts 1, 11, 12 and 13; layout 1 is the same one
        // theme2 uses.
        list.add(initbean(24, gettouchbean(1), null, "thanksgiving1", null, 0, false, "thanksgiving1", false, 1));
        list.add(initbean(25, gettouchbean(11), null, "thanksgiving2", null, 0, false, "thanksgiving2", false, 3));
        list.add(initbean(26, gettouchbean(12), null, "thanksgiving3", null, 0, false, "thanksgiving3", false, 3));
        list.add(initbean(27, gettouchbean(13), null, "thanksgiving4", null, 0, false, "thanksgiving4", false, 3));

        list.add(initbean(107, gettouchbean(107), null, "halloween5", null, 0, false, "halloween5", false, 3));
        list.add(initbean(108, gettouchbean(108), null, "halloween6", null, 0, false, "halloween6", false, 3));
        list.add(initbean(109, gettouchbean(109), null, "halloween7", null, 0, false, "halloween7", false, 3));

        // Uses stickerInfo21 (six sticker entries) with bgOnline true, like theme8; halloween ids
        // 21, 22 and 23 map to layouts 8, 9 and 10.
        list.add(initbean(21, gettouchbean(8), stickerInfo21, "halloween2", null, 0, true, "halloween2", false, 1));
        list.add(initbean(22, gettouchbean(9), null, "halloween3", null, 0, false, "halloween3", false, 3));
        list.add(initbean(23, gettouchbean(10), null, "halloween4", null, 0, false, "halloween4", false, 3));
    }

    // Uses a default maxnum of 8.
    private ThemeBean initbean(int id, ArrayList<TouchBean> list, String stickerInfo, String framerName, FilterResource.BgSourceType type, int rownum, boolean bgOnline, String name, boolean isdiy, int bili) {
        return initbean(id, list, stickerInfo, framerName, type, rownum, bgOnline, name, isdiy, bili, 8);
    }

    /**
     * Copies every argument into a fresh ThemeBean and derives two more values: the icon path from
     * name and the online flag from id. For example, name "xmas10" gives "theme/icon/xmas10.jpg".
     * The list argument is stored as given, so the bean holds the very list that gettouchbean
     * built.
     */
    private ThemeBean initbean(int id, ArrayList<TouchBean> list, String stickerInfo, String framerName, FilterResource.BgSourceType type, int rownum, boolean bgOnline, String name, boolean isdiy, int bili, int maxnum) {
        ThemeBean bean = new ThemeBean();
        bean.setId(id);
        bean.setImgsrc("theme/icon/" + name + ".jpg");
        bean.setName(name);
        bean.setIsdiy(isdiy);
        bean.setBili(bili);
        bean.setMaxnum(maxnum);
        bean.setType(type);
        bean.setRownum(rownum);
        bean.setStickerinfo(stickerInfo);
        bean.setList(list);
        bean.setFramerName(framerName);
        bean.setBgOnline(bgOnline);
        // Only id 102 (love_1 in initlist) is set offline; every other id, including ids that
        // initlist never uses, is marked online. Renumbering a theme can therefore flip this flag.
        if (id == 102) {
            bean.setOnline(false);
        } else {
            bean.setOnline(true);
        }
        return bean;
    }

    // Builds the touch areas (photo slots) for the given layout id.
    private ArrayList<TouchBean> gettouchbean(int id) {
        // Returns a new list on each call. Each slot is a TouchBean with four rect values and a
        // BitmapItem whose third argument is the slot's index, counted 0, 1, 2 in the order slots
        // are added. An id with no branch, such as 0 or 21, fails every test and yields an empty
        // list.
        ArrayList<TouchBean> list1 = new ArrayList<>();
        // Slot counts per layout: one for most ids; two for 1, 2, 6, 10, 15, 107 and 116; three
        // for 3, 8 and 12; four only for 111.
        if (id == 1) {
            TouchBean bean = new TouchBean();
            bean.setRect(180, 16, 338, 173);
            // Both leading BitmapItem arguments are null in every slot; only the index differs
            // between slots, 0 here and 1 for the next one.
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(180, 184, 338, 341);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);
        } else if (id == 2) {
            TouchBean bean1 = new TouchBean();
            bean1.setRect(44, 40, 317, 200);
            bean1.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean1);

            TouchBean bean2 = new TouchBean();
            bean2.setRect(44, 251, 317, 441);
            bean2.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean2);
        } else if (id == 3) {
            TouchBean bean = new TouchBean();
            bean.setRect(19, 19, 170, 170);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(190, 19, 341, 170);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);

            TouchBean bean3 = new TouchBean();
            bean3.setRect(190, 190, 341, 341);
            bean3.setBitmapItem(new BitmapItem(null, null, 2));
            list1.add(bean3);
        } else if (id == 4) {
            TouchBean bean = new TouchBean();
            bean.setRect(18, 14, 342, 266);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 5) {
            TouchBean bean = new TouchBean();
            bean.setRect(93, 50, 267, 284);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 6) {
            TouchBean bean = new TouchBean();
            bean.setRect(19, 19, 170, 170);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(190, 190, 341, 341);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);
        } else if (id == 7) {
            TouchBean bean = new TouchBean();
            bean.setRect(37, 190, 322, 432);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 8) {
            TouchBean bean = new TouchBean();
            bean.setRect(19, 19, 170, 170);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(19, 190, 170, 342);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);

            TouchBean bean3 = new TouchBean();
            bean3.setRect(190, 190, 342, 342);
            bean3.setBitmapItem(new BitmapItem(null, null, 2));
            list1.add(bean3);
        } else if (id == 9) {
            TouchBean bean = new TouchBean();
            bean.setRect(40, 29, 320, 336);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 10) {
            TouchBean bean = new TouchBean();
            bean.setRect(26, 21, 334, 216);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(26, 234, 334, 429);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);
        } else if (id == 11) {
            TouchBean bean = new TouchBean();
            bean.setRect(45, 110, 316, 408);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 12) {
            TouchBean bean = new TouchBean();
            bean.setRect(21, 20, 168, 169);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(180, 20, 339, 332);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);

            TouchBean bean3 = new TouchBean();
            bean3.setRect(21, 183, 168, 332);
            bean3.setBitmapItem(new BitmapItem(null, null, 2));
            list1.add(bean3);
        } else if (id == 13) {
            // Layout 13 repeats the rect values of layout 9 exactly, but the two are separate
            // branches, so editing one leaves the other as it is.
            TouchBean bean = new TouchBean();
            bean.setRect(40, 29, 320, 336);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 14) {
            TouchBean bean = new TouchBean();
            bean.setRect(0, 0, 360, 265);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 15) {
            TouchBean bean = new TouchBean();
            bean.setRect(24, 18, 180, 175);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean1 = new TouchBean();
            bean1.setRect(24, 185, 180, 342);
            bean1.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean1);
        } else if (id == 16) {
            TouchBean bean = new TouchBean();
            bean.setRect(19, 15, 342, 267);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 17) {
            TouchBean bean = new TouchBean();
            bean.setRect(28, 20, 332, 336);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 18) {
            TouchBean bean = new TouchBean();
            bean.setRect(35, 29, 325, 293);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 19) {
            TouchBean bean = new TouchBean();
            bean.setRect(34, 35, 325, 326);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 20) {
            TouchBean bean = new TouchBean();
            bean.setRect(50, 98, 321, 368);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 100) {
            TouchBean bean = new TouchBean();
            bean.setRect(40, 64, 317, 413);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 101) {
            TouchBean bean = new TouchBean();
            bean.setRect(52, 48, 308, 388);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 102) {
            TouchBean bean = new TouchBean();
            bean.setRect(128, 0, 360, 360);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 103) {
            TouchBean bean = new TouchBean();
            bean.setRect(70, 0, 290, 360);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 104) {
            TouchBean bean = new TouchBean();
            bean.setRect(75, 39, 284, 320);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 105) {
            TouchBean bean = new TouchBean();
            bean.setRect(88, 88, 273, 273);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 106) {
            TouchBean bean = new TouchBean();
            bean.setRect(50, 50, 310, 310);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 107) {
            TouchBean bean = new TouchBean();
            bean.setRect(34, 24, 326, 234);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean2 = new TouchBean();
            bean2.setRect(34, 230, 326, 440);
            bean2.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean2);
        } else if (id == 108) {
            TouchBean bean = new TouchBean();
            bean.setRect(29, 20, 331, 417);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 109) {
            TouchBean bean = new TouchBean();
            bean.setRect(0, 35, 360, 430);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 110) {
            TouchBean bean = new TouchBean();
            bean.setRect(45, 39, 314, 323);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 111) {
            // The only layout with four slots, indices 0 through 3; theme xmas10 is the entry that
            // requests it.
            TouchBean bean = new TouchBean();
            bean.setRect(34, 48, 163, 192);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean2 = new TouchBean();
            bean2.setRect(198, 48, 327, 192);
            bean2.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean2);

            TouchBean bean3 = new TouchBean();
            bean3.setRect(34, 213, 164, 358);
            bean3.setBitmapItem(new BitmapItem(null, null, 2));
            list1.add(bean3);

            TouchBean bean4 = new TouchBean();
            bean4.setRect(198, 213, 327, 358);
            bean4.setBitmapItem(new BitmapItem(null, null, 3));
            list1.add(bean4);
        } else if (id == 112) {
            TouchBean bean = new TouchBean();
            bean.setRect(42, 31, 318, 278);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 113) {
            TouchBean bean = new TouchBean();
            bean.setRect(52, 38, 309, 345);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 114) {
            TouchBean bean = new TouchBean();
            bean.setRect(34, 32, 327, 381);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 115) {
            TouchBean bean = new TouchBean();
            bean.setRect(28, 28, 332, 282);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        } else if (id == 116) {
            TouchBean bean = new TouchBean();
            bean.setRect(180, 0, 360, 180);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);

            TouchBean bean2 = new TouchBean();
            bean2.setRect(7, 187, 173, 353);
            bean2.setBitmapItem(new BitmapItem(null, null, 1));
            list1.add(bean2);
        } else if (id == 117) {
            TouchBean bean = new TouchBean();
            bean.setRect(77, 74, 283, 280);
            bean.setBitmapItem(new BitmapItem(null, null, 0));
            list1.add(bean);
        }
        return list1;
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller that adds, removes or edits
     * beans changes the catalogue that every later caller sees.
     */
    public ArrayList<ThemeBean> getList() {
        return list;
    }

    /**
     * Each sticker string is a JSON array. Each entry gives an image path under /sticker/ plus w,
     * h, left and top, and a rotation under the key "roate" with values such as 0, 15 or 345. Most
     * strings end in a newline. In initlist, only stickerInfo19 and stickerInfo21 are passed to
     * initbean.
     */
    String stickerInfo2 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":150,\"top\":245,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":71,\"h\":50,\"left\":74,\"top\":14,\"roate\":5}]\n";
    String stickerInfo3 = "[{\"path\":\"/sticker/3.png\",\"w\":87,\"h\":75,\"left\":19,\"top\":79,\"roate\":0},{\"path\":\"/sticker/1.png\",\"w\":34,\"h\":44,\"left\":164,\"top\":62,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":77,\"h\":79,\"left\":270,\"top\":350,\"roate\":340}]\n";
    /**
     * Null, so a theme given this field would carry no sticker JSON, the same as the entries that
     * pass null directly.
     */
    String stickerInfo4 = null;
    String stickerInfo5 = "[{\"path\":\"/sticker/1.png\",\"w\":78,\"h\":77,\"left\":25,\"top\":38,\"roate\":350},{\"path\":\"/sticker/2.png\",\"w\":68,\"h\":63,\"left\":10,\"top\":270,\"roate\":350},{\"path\":\"/sticker/3.png\",\"w\":52,\"h\":48,\"left\":270,\"top\":270,\"roate\":350}]\n";
    String stickerInfo6 = "[{\"path\":\"/sticker/1.png\",\"w\":56,\"h\":88,\"left\":230,\"top\":260,\"roate\":10},{\"path\":\"/sticker/2.png\",\"w\":85,\"h\":52,\"left\":49,\"top\":70,\"roate\":350}]";
    String stickerInfo7 = "[{\"path\":\"/sticker/1.png\",\"w\":69,\"h\":56,\"left\":172,\"top\":7,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":65,\"h\":66,\"left\":120,\"top\":260,\"roate\":15}]\n";
    String stickerInfo8 = "[{\"path\":\"/sticker/1.png\",\"w\":142,\"h\":88,\"left\":12,\"top\":350,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":59,\"h\":43,\"left\":0,\"top\":290,\"roate\":345}]\n";
    String stickerInfo10 = "[{\"path\":\"/sticker/1.png\",\"w\":115,\"h\":57,\"left\":221,\"top\":280,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":70,\"h\":52,\"left\":66,\"top\":31,\"roate\":345}]\n";
    String stickerInfo11 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":40,\"top\":300,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":80,\"h\":88,\"left\":106,\"top\":52,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":67,\"h\":49,\"left\":260,\"top\":260,\"roate\":345}]\n";
    String stickerInfo12 = "[{\"path\":\"/sticker/1.png\",\"w\":50,\"h\":46,\"left\":260,\"top\":22,\"roate\":15},{\"path\":\"/sticker/2.png\",\"w\":57,\"h\":59,\"left\":51,\"top\":257,\"roate\":345}]\n";
    String stickerInfo14 = "[{\"path\":\"/sticker/1.png\",\"w\":112,\"h\":140,\"left\":134,\"top\":331,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":88,\"h\":96,\"left\":136,\"top\":62,\"roate\":0}]\n";
    String stickerInfo15 = "[{\"path\":\"/sticker/1.png\",\"w\":89,\"h\":90,\"left\":3,\"top\":15,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":61,\"h\":56,\"left\":140,\"top\":142,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":90,\"h\":91,\"left\":260,\"top\":253,\"roate\":0}]\n";
    String stickerInfo16 = "[{\"path\":\"/sticker/1.png\",\"w\":106,\"h\":64,\"left\":7,\"top\":8,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":106,\"h\":104,\"left\":127,\"top\":128,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":84,\"h\":99,\"left\":274,\"top\":261,\"roate\":0}]\n";
    String stickerInfo17 = "[{\"path\":\"/sticker/1.png\",\"w\":138,\"h\":70,\"left\":109,\"top\":64,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":89,\"h\":89,\"left\":145,\"top\":196,\"roate\":0}]\n";
    /**
     * A single sticker entry; theme8 receives this string through initbean.
     */
    String stickerInfo19 = "[{\"path\":\"/sticker/1.png\",\"w\":30,\"h\":38,\"left\":295,\"top\":176,\"roate\":0}]\n";
    String stickerInfo20 = "[{\"path\":\"/sticker/1.png\",\"w\":74,\"h\":103,\"left\":146,\"top\":194,\"roate\":0}]\n";
    /**
     * Six entries with paths 1.png through 6.png and no rotation; halloween2 receives this string.
     */
    String stickerInfo21 = "[{\"path\":\"/sticker/1.png\",\"w\":58,\"h\":58,\"left\":301,\"top\":302,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":22,\"h\":32,\"left\":182,\"top\":320,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":38,\"h\":43,\"left\":152,\"top\":5,\"roate\":0},{\"path\":\"/sticker/4.png\",\"w\":32,\"h\":53,\"left\":3,\"top\":161,\"roate\":0},{\"path\":\"/sticker/5.png\",\"w\":41,\"h\":41,\"left\":163,\"top\":169,\"roate\":0},{\"path\":\"/sticker/6.png\",\"w\":63,\"h\":46,\"left\":5,\"top\":313,\"roate\":0}]\n";
}
