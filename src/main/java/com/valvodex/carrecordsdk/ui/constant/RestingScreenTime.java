package com.valvodex.carrecordsdk.ui.constant;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.utils.SdkContextUtil;

/**
 * Screen-off delays of the recorder, sent with command 8024. Like CycleRecordTime, labels are read
 * from string resources when the enum first loads, so SdkContextUtil must hold a context by then.
 */
public enum RestingScreenTime {
    ALWAYS_BRIGHT(SdkContextUtil.getContext().getResources().getString(R.string.str_always_bright), 0),
    MIN_1(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "1"), 1),
    MIN_3(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "3"), 2),
    MIN_5(String.format(SdkContextUtil.getContext().getResources().getString(R.string.erg_save_time), "5"), 3);

    private String content;
    private int restScreenTime;

    RestingScreenTime(String content, int restScreenTime) {
        this.content = content;
        this.restScreenTime = restScreenTime;
    }

    public String getContent() {
        return content;
    }

    public int getRestScreenTime() {
        return restScreenTime;
    }
}
