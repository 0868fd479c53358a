/*
 * Reads and writes int, string and boolean values in one private SharedPreferences file,
 * lzandroid.dat, keyed by each PrefKey constant's name(). Each setter uses commit, so the value is
 * written before the call returns and the calling thread waits for that write.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {
    /**
     * Stored keys are the constant names, so renaming a constant makes earlier saved values
     * unreachable, while reordering constants changes nothing.
     */
    public enum PrefKey {
        PRICE,              //商品价格
        ISUPDATE,           //是否可以更新了
        STICKORDER,         //贴纸顺序
        DIYSTICKERFIRST,    //是否第一次进diy
        STICKER_THANKS_CANUSER, //thanksgiving 贴纸 可否使用
        STICKER_GOODMORNING_CANUSER, //goodmorning 贴纸 可否使用
        STICKER_GOODMORNING_PRICE, //goodmorning 贴纸 价格
        ISBUY_AD, //购买去广告
        ISBUY_AD_PRICE,//购买去广告 的价格
        ISSHOWDIY, //是否显示diy 贴纸提示
        DIYSAVELOCATION,    //diy保存的位置
        ISUPDATE_DIYSTIKCER,
        ISNEW_MOBAN, //是否可以显示新模板标志
        ISNEW_MOBAN_VERSON, //新模板版本
        OUTSIZE,            //输出的大小 字符串
        OUTSIZE_INT,        //输出大小 int
        ISSHOW_SHADOW,      //是否显示阴影
    }

    public static int getPrefInt(Context activity, PrefKey prefKey, int defaultValue){
        // Fetched on every call; getSharedPreferences returns the same cached instance for a given
        // name within the process.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        // Reading a key stored with a different type throws ClassCastException, so each key must
        // stay with one getter and setter pair.
        return sharedPreferences.getInt(prefKey.name(), defaultValue);
    }

    public static void setPrefInt(Context activity, PrefKey prefKey, int value){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefKey.name(), value);
        editor.commit();
    }

    public static String getPrefString(Context activity, PrefKey prefKey, String defaultValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        return sharedPreferences.getString(prefKey.name(), defaultValue);
    }

    public static void setPrefString(Context activity, PrefKey prefKey, String value){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefKey.name(), value);
        editor.commit();
    }

    public static boolean getPrefBoolean(Context activity, PrefKey prefKey, boolean defaultValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(prefKey.name(), defaultValue);
    }

    public static void setPrefBoolean(Context activity, PrefKey prefKey, boolean value){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(prefKey.name(), value);
        editor.commit();
    }

}
