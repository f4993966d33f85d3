/*
 * Contract for a firmware upgrade task. Callers configure it, then start it with a file
 * description and a listener, and receive progress as a 0-to-1 fraction plus per-device status
 * changes.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.ota;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.OTAStatus;

public interface OTATask {
  boolean start(OTADfuInfo dfuInfo, StatusListener statusListener);

  /**
   * 配置ota参数
   */
  void configure(RemoteOTAConfig config);

  /**
   * ota是否正在进行
   */
  boolean isRunning();

  interface StatusListener {
    /**
     * 进度变化
     * @param progress 0-1
     */
    void onProgressChanged(float progress, HmDevice hmDevice);

    /**
     * 升级状态变化
     */
    void onStatusChanged(OTAStatus status, HmDevice hmDevice);
  }
}
