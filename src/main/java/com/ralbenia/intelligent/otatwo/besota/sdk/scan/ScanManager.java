/*
 * Declares only a nested listener for found devices and reported device names.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.scan;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;

public interface ScanManager {

  interface ScanListener {
    void onDeviceFound(HmDevice hmDevice);
    void onDeviceName(String name);
  }
}
