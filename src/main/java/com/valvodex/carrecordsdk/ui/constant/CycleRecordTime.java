/*
 * Three recording-length choices, each pairing a localized label with a position index and a
 * number. Each label is built once, when the enum class loads, by inserting the number into the
 * erg_save_time resource, so the SDK context must be reachable by then.
 */
package com.valvodex.carrecordsdk.ui.constant;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.utils.SdkContextUtil;

public enum CycleRecordTime {
    MIN_1(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "1"), 0, 1),
    MIN_3(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "3"), 1, 3),
    MIN_5(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "5"), 2, 5);

    private String content;
    private int recordTimeIndex;
    private int recordTime;
    /**
     * The index follows declaration order (0, 1, 2), so it matches ordinal().
     */
    CycleRecordTime(String content, int index, int recordTime) {
        recordTimeIndex = index;
        this.content = content;
        this.recordTime = recordTime;
    }

    public String getContent() {
        return content;
    }

    public int getRecordTime() {
        return recordTime;
    }


    public int getRecordTimeIndex() {
        return recordTimeIndex;
    }
}
