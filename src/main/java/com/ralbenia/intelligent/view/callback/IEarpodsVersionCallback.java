/*
 * Declares the firmware version presenter: it builds a broadcast filter, checks version strings
 * and device types, resolves firmware paths, downloads firmware reporting through a refresh
 * callback, sends firmware info from a stream, and formats checksums, hex strings and upgrade
 * notices.
 */
package com.ralbenia.intelligent.view.callback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvodex.model.control.FirmwareInfoBean;

import java.io.InputStream;

public interface IEarpodsVersionCallback {

    IntentFilter createIntentFilter();

    boolean checkVersionPair(String serviceVersion);

    String getFirmwarePath(Context context, String name);

    boolean checkSingleChannel(String firmwareVersion);

    String getNumberedLines(String deviceType);

    String getEvenHex(String deviceType);

    String getUpgradeNotice(Context context, String version);

    String getNumberedInline(String version);

    void sendFirmwareInfo(InputStream inputStream, String wholeUrl, boolean writeResult, String path);

    boolean checkDeviceType(String currentVersion, int upgradeLevel);

    /**
     * Takes the base refresh callback, so a BES refresh callback also fits since it extends it.
     */
    void downloadFirmware(FirmwareInfoBean firmwareInfoBean, IEarpodsVersionRefreshCallback
            refresh, String localName, boolean isUpgradeFileNull);

    String getChecksum(byte[] bytes);

    String getFourDigitHex(int status);

    Intent getUpgradeSuccessIntent();
}
