/*
 * Pairs each GMT offset label with an integer tag equal to 12 minus the signed hour offset. For
 * example, GMT+8 gives 12 - 8 = 4, GMT-3 gives 12 + 3 = 15, and GMT0 gives 12. Tags therefore
 * cover 0 to 24 with no repeats, and the zero label is "GMT0" with no sign.
 */
package com.base.valvodex.constant;

public enum GmtEnum {
    GMT0("GMT0", 12),
    GMT1("GMT+1", 11),
    GMT2("GMT+2", 10),
    GMT3("GMT+3", 9),
    GMT4("GMT+4", 8),
    GMT5("GMT+5", 7),
    GMT6("GMT+6", 6),
    GMT7("GMT+7", 5),
    GMT8("GMT+8", 4),
    GMT9("GMT+9", 3),
    GMT10("GMT+10", 2),
    GMT11("GMT+11", 1),
    GMT12("GMT+12", 0),
    GMT_1("GMT-1", 13),
    GMT_2("GMT-2", 14),
    GMT_3("GMT-3", 15),
    GMT_4("GMT-4", 16),
    GMT_5("GMT-5", 17),
    GMT_6("GMT-6", 18),
    GMT_7("GMT-7", 19),
    GMT_8("GMT-8", 20),
    GMT_9("GMT-9", 21),
    GMT_10("GMT-10", 22),
    GMT_11("GMT-11", 23),
    GMT_12("GMT-12", 24);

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

    /**
     * Returns a new array on each call, listing GMT0 and the eastern offsets first and then the
     * western ones, in declaration order.
     */
    public static GmtEnum[] getAll() {
        return new GmtEnum[]{GMT0, GMT1, GMT2, GMT3, GMT4, GMT5, GMT6, GMT7, GMT8, GMT9, GMT10, GMT11, GMT12, GMT_1, GMT_2, GMT_3, GMT_4, GMT_5, GMT_6, GMT_7, GMT_8, GMT_9, GMT_10, GMT_11, GMT_12};
    }
}
