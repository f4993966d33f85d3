/*
 * Treats a null collection like an empty one, so callers can test parsed lists without a null
 * check first.
 */
package com.zenlanex.smart.gzlminiapp.core.utils;

import java.util.Collection;

/** Null-safe emptiness checks of lists. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
