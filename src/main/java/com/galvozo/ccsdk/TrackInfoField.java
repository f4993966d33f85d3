/*
 * Five track details, from title to duration, in a fixed ordinal order.
 */
package com.galvozo.ccsdk;

public enum TrackInfoField {

    TITLE, ARTIST, ALBUM, POSITION, DURATION
}
