// Stand-in for the device SDK's ThirdDpsUpdate: data points a third-party protocol reports for a device.
package com.calverex.smart.android.ble.bean;

import java.util.Map;

public class ThirdDpsUpdate {
    public final Map<String, Object> dps;
    public final boolean isReport;
    public final boolean isSave;
    public final boolean isPublish;
    public final long time;

    public ThirdDpsUpdate(Map<String, Object> dps, boolean isReport, boolean isSave, boolean isPublish, long time) {
        this.dps = dps;
        this.isReport = isReport;
        this.isSave = isSave;
        this.isPublish = isPublish;
        this.time = time;
    }
}
