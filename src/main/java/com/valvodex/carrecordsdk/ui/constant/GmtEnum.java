/*
 * Fixed list of GMT offset labels, each with a numeric tag. Positive offsets, including half-hour
 * ones, come first, then negative ones; the tag equals the declaration position, so GMT_1 is 19
 * and GMT_12 is 35.
 */
package com.valvodex.carrecordsdk.ui.constant;

public enum GmtEnum {
    /**
     * The zero entry is labelled GMT0 with no sign, unlike every other label.
     */
    GMT0("GMT0", 0),
    GMT1("GMT+1", 1),
    GMT2("GMT+2", 2),
    GMT3("GMT+3", 3),
    GMT3_30("GMT+3:30", 4),
    GMT4("GMT+4", 5),
    GMT4_30("GMT+4:30", 6),
    GMT5("GMT+5", 7),
    GMT5_30("GMT+5:30", 8),
    GMT6("GMT+6", 9),
    GMT7("GMT+7", 10),
    GMT8("GMT+8", 11),
    GMT9("GMT+9", 12),
    GMT9_30("GMT+9:30", 13),
    GMT10("GMT+10", 14),
    GMT10_30("GMT+10:30", 15),
    GMT11("GMT+11", 16),
    GMT12("GMT+12", 17),
    GMT13("GMT+13", 18),
    GMT_1("GMT-1", 19),
    GMT_2("GMT-2", 20),
    GMT_3("GMT-3", 21),
    GMT_3_30("GMT-3:30", 22),
    GMT_4("GMT-4", 23),
    GMT_4_30("GMT-4:30", 24),
    GMT_5("GMT-5", 25),
    GMT_5_30("GMT-5:30", 26),
    GMT_6("GMT-6", 27),
    GMT_7("GMT-7", 28),
    GMT_8("GMT-8", 29),
    GMT_9("GMT-9", 30),
    GMT_9_30("GMT-9:30", 31),
    GMT_10("GMT-10", 32),
    GMT_10_30("GMT-10:30", 33),
    GMT_11("GMT-11", 34),
    GMT_12("GMT-12", 35);

    private String gmt;
    private int tag;
    GmtEnum(String gmt, int tag) {
        this.gmt = gmt;
        this.tag = tag;
    }
    public String getGmt() {
        return gmt;
    }

    public int getTag() {
        return tag;
    }
}
