// Stand-in for the device SDK's LeScanSetting: how long a Bluetooth scan runs and what it looks for.
package com.calverex.smart.android.ble.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeScanSetting {
    private final long timeout;
    private final List<ScanType> scanTypes;

    private LeScanSetting(long timeout, List<ScanType> scanTypes) {
        this.timeout = timeout;
        this.scanTypes = Collections.unmodifiableList(scanTypes);
    }

    public long getTimeout() {
        return timeout;
    }

    public List<ScanType> getScanTypes() {
        return scanTypes;
    }

    public static class Builder {
        private long timeout = 40_000;
        private final List<ScanType> scanTypes = new ArrayList<>();

        /** Milliseconds. */
        public Builder setTimeout(long millis) {
            timeout = millis;
            return this;
        }

        public Builder addScanType(ScanType type) {
            scanTypes.add(type);
            return this;
        }

        public LeScanSetting build() {
            return new LeScanSetting(timeout, new ArrayList<>(scanTypes));
        }
    }
}
