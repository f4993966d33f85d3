/*
 * Recording resolutions with a display string and tag. The tag runs opposite to declaration order,
 * so 2160P is 3 and 1080P is 0.
 */
package com.valvodex.carrecordsdk.ui.constant;

public enum MovieRate {
    MOVIE_RECORD_2160P("3840*2160P", 3),
    MOVIE_RECORD_1620P("2880*1620P", 2),
    MOVIE_RECORD_1440P("2560*1440P", 1),
    MOVIE_RECORD_1080P("1920*1080P", 0) ;
    private String rate;
    private int tag;
    MovieRate(String rate, int tag) {
        this.rate = rate;
        this.tag = tag;
    }

    public String getRate() {
        return rate;
    }

    public int getTag() {
        return tag;
    }
}
