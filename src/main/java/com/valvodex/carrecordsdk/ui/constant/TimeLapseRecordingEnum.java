/*
 * Time-lapse options pairing a lapse value with its list index.
 */
package com.valvodex.carrecordsdk.ui.constant;

//车机延时录影时间枚举
public enum TimeLapseRecordingEnum {
    /**
     * Index equals declaration order; lapse 0 comes first, then values step by 2 from 4 to 12.
     */
    TIME_LAPSE_TIME_0(0, 0),
    TIME_LAPSE_TIME_4(4, 1),
    TIME_LAPSE_TIME_6(6, 2),
    TIME_LAPSE_TIME_8(8, 3),
    TIME_LAPSE_TIME_10(10, 4),
    TIME_LAPSE_TIME_12(12, 5);

    private int timeLapse;
    private int timeIndex;
    TimeLapseRecordingEnum(int timeLapse, int index) {
        this.timeLapse = timeLapse;
        this.timeIndex = index;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public int getTimeLapse() {
        return timeLapse;
    }
}
