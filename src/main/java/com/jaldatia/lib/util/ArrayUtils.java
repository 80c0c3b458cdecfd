/*
 * Null-safe emptiness checks for object arrays: null and zero length both count as empty.
 */
package com.jaldatia.lib.util;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return (array == null) || (array.length == 0);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
