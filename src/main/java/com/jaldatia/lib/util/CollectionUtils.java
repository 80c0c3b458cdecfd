/*
 * Small collection checks that treat null as empty; isNotEmpty and notEmpty are the same negation
 * of isEmpty.
 */
package com.jaldatia.lib.util;

import java.util.Collection;

/**
 * Emptiness of lists, null counting as empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    /**
     * Returns 0 for null, so callers can size a list that may be missing without checking first.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
