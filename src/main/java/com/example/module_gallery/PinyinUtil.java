/*
 * Turns text into toneless lower-case pinyin, one character at a time, so folder names can be
 * compared as Latin letters. Characters with no reading are kept unchanged, so mixed names keep
 * their Latin letters and digits.
 */
package com.example.module_gallery;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin spelling of Chinese characters, used to sort folder names.
 */
public class PinyinUtil {

    /**
     * Each Chinese character becomes its first lower-case pinyin reading without tone; other
     * characters are kept.
     */
    public static String toPinyin(String text) {
        // A new format object is built on every call, so the method keeps no state shared between
        // calls.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // The text must not be null. Each char is looked up on its own, so a character outside the
        // basic plane is passed through as two unchanged halves.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // When the format is rejected, the error is only printed and the character is kept
                // as it is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings always uses the first one, so results depend
                // on the library's ordering.
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
