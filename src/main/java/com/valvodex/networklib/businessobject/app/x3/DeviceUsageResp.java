/*
 * Holds usage counters for a device reply; the constructor sets only sn, and each counter setter
 * joins two raw bytes into an unsigned value.
 */
package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DeviceUsageResp implements IBaseResp {
    /**
     * High-byte multiplier, so two bytes span 0 to 65535.
     */
    private static final int base = 0x100;
    private int respType;
    private String sn;
    private int times;
    private int allWorkHour;
    private int currentWorkHour;

    public DeviceUsageResp(String sn) {
        this.sn = sn;
    }

    // Values arrive as two bytes, high byte first
    public void setTimes(byte[] times) {
        if (times != null && times.length == 2) {
            // Masking with 0xFF stops sign extension; bytes 0x01, 0xFF give 1 * 256 + 255 = 511,
            // and other lengths leave the field unchanged.
            this.times = (times[0] & 0xFF) * base + (times[1] & 0xFF);
        }
    }

    public void setAllWorkHour(byte[] allWorkHour) {
        if (allWorkHour != null && allWorkHour.length == 2) {
            this.allWorkHour = (allWorkHour[0] & 0xFF) * base + (allWorkHour[1] & 0xFF);

        }
    }

    public void setCurrentWorkHour(byte[] currentWorkHour) {
        if (currentWorkHour != null && currentWorkHour.length == 2) {
            this.currentWorkHour = (currentWorkHour[0] & 0xFF) * base + (currentWorkHour[1] & 0xFF);
        }
    }
}
