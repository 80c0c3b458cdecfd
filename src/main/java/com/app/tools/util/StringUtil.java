/*
 * Text helpers: pinyin spelling through ICU's Han-Latin transliteration applied one character at a
 * time, MD5 digests through EncryptUtils, a regex check, and list conversion and joining.
 */
package com.app.tools.util;

import android.icu.text.Transliterator;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the old screens: spelling of Chinese names, password digests, id lists.
 */
public class StringUtil {

    /**
     * Built on the first Han character and reused by later calls.
     */
    private static Transliterator toLatin;

    private static String spell(char c) {
        // Only Han characters are transliterated; letters, digits and punctuation pass through
        // unchanged.
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return String.valueOf(c);
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Han-Latin gives toned pinyin, Latin-ASCII strips the tone marks, and trim drops any
        // padding around the syllable.
        return toLatin.transliterate(String.valueOf(c)).trim();
    }

    /**
     * The pinyin of the text, lower case, without tones: "张三" gives "zhangsan".
     */
    public static String converterToSpell(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            builder.append(spell(c));
        }
        // Everything is lower-cased, passed-through letters included: "张A1" gives "zhanga1".
        return builder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * The first letter of each character's pinyin: "张三" gives "zs".
     */
    public static String converterToFirstSpell(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String spelled = spell(c);
            // An empty spelling adds nothing instead of failing on charAt(0).
            if (!spelled.isEmpty()) {
                builder.append(spelled.charAt(0));
            }
        }
        return builder.toString();
    }

    /**
     * The MD5 digest of the text in upper-case hex, as passwords are sent.
     */
    public static String getMD5ofStr(String text) {
        return EncryptUtils.encryptMD5ToString(text);
    }

    public static boolean checkInfo(String text, String regex) {
        // The whole text must match, not just a part; null gives false.
        return text != null && text.matches(regex);
    }

    public static String[] listToString(List<String> list) {
        // Passing an empty array lets toArray size the result itself.
        return list.toArray(new String[0]);
    }

    /**
     * The items joined by the separator: ["a","b"] and "_" give "a_b".
     */
    public static String spliceString(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            // The separator goes only between items: an empty list gives "", and a single item
            // gives the item alone.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
