/*
 * Immutable value keyed by a song id; two instances are equal exactly when their ids match.
 */
package com.galvozo.ccsdk;

public final class MagicColorQuery {
    public final long songId;

    public MagicColorQuery(long songId) {
        this.songId = songId;
    }

    @Override
    public final boolean equals( Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MagicColorQuery)) return false;
         MagicColorQuery other = (MagicColorQuery)obj;
        if (songId != other.songId) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, so songId 5 hashes to 5.
        return Long.hashCode(songId);
    }

    @Override
    public final String toString() {
        return "MagicColorQuery(songId=" + songId + ")";
    }
}
