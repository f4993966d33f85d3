/*
 * Orders LyricLine objects by timestamp; Kotlin's compareValues puts null timestamps first, and
 * objects of other types throw ClassCastException.
 */
package com.galvozo.ccsdk;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class EntryOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((LyricLine) a).getTimestamp(), ((LyricLine) b).getTimestamp());
    }
}
