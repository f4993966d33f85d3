// Stand-in for the BES OTA SDK's OTA task interface (vendor core, not in the tree), in the form the
// tree's other copy of the SDK gives it.
package com.ralbenia.intelligent.ota.besota.sdk.ota;

import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.utils.OTAStatus;

public interface OTATask {
    /** The listener receives every progress and status update of this run. */
    boolean start(OTADfuInfo dfuInfo, StatusListener statusListener);

    /** 配置ota参数 */
    void configure(RemoteOTAConfig config);

    /** ota是否正在进行 */
    boolean isRunning();

    /** Stops a running transfer and lets go of the connection. */
    void release();

    interface StatusListener {
        /** 进度变化, 0-100 */
        void onProgressChanged(float progress, HmDevice hmDevice);

        /** 升级状态变化 */
        void onStatusChanged(OTAStatus status, HmDevice hmDevice);
    }
}
