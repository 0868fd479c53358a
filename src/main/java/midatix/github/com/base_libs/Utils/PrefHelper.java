/*
 * Reads and writes single values in a private SharedPreferences file named by the caller. get
 * picks the getter from the default's runtime type and put picks the setter from the value's, so a
 * key should be read with a default of the type it was written with.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in a named preferences file; the type is taken from the default or the value.
 */
public class PrefHelper {

    /**
     * Boolean, Integer, Long and Float defaults read their own type. Any other default, null
     * included, reads a string, and the caller must cast the returned Object.
     */
    public static Object get(Context context, String file, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their text, for example a Double 1.5 as "1.5", and read
            // back only as a string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static Object getValue(Context context, String file, String key, Object defValue) {
        return get(context, file, key, defValue);
    }

    public static void putValue(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static boolean contains(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
    }
}
