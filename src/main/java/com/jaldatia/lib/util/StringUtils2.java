/*
 * String checks and filters: blank tests through utilcode's StringUtils.isTrimEmpty, length-based
 * empty tests, regex deletion of unwanted characters and a mobile-number pattern.
 */
package com.jaldatia.lib.util;

import com.blankj.utilcode.util.StringUtils;

/**
 * String相关的工具类。
 */

public class StringUtils2 {

    public static boolean isBlank(String str) {
        return StringUtils.isTrimEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * String.valueOf turns a null sequence into the text "null", so null counts as not blank here.
     */
    public static boolean isNotBlankSequence(CharSequence seq) {
        return isNotBlank(String.valueOf(seq));
    }

    /**
     * The parentheses sit inside the character class, so they are kept too: "(ab)1" becomes
     * "(ab)". The other remove filters behave the same way.
     */
    public static String removeNonLetters(String inputStr) {
        return inputStr.replaceAll("[^(A-Za-z)]", "");
    }

    public static String removeNonDigits(String inputStr) {
        return inputStr.replaceAll("[^(0-9)]", "");
    }

    public static String removeNonChinese(String inputStr) {
        return inputStr.replaceAll("[^(\\u4e00-\\u9fa5)]", "");
    }

    public static String removeNonAlphanumericChinese(String inputStr) {
        return inputStr.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
    }

    public static String removeNonAlphanumeric(String inputStr) {
        return inputStr.replaceAll("[^(a-zA-Z0-9)]", "");
    }

    public static String removeRegex(String regex, String inputStr) {
        return inputStr.replaceAll(regex, "");
    }

    public static boolean containsNoMatch(String regex, String inputStr) {
        // True when deleting every match from the trimmed text leaves its length unchanged: the
        // regex "\\d" with "ab" gives true, with "a1" false.
        return inputStr.trim().replaceAll(regex, "").length() == inputStr.trim().length();
    }

    /**
     * Empty means null or no characters; blanks count as text.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean hasText(String str) {
        return isNotBlank(str);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String str) {
        return str != null && str.matches("^1\\d{10}$");
    }
}
