package com.ralbenia.intelligent.view.callback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvodex.model.control.FirmwareInfoBean;

import java.io.InputStream;

/**
 * Version check and firmware upgrade contract for earbuds.
 */
public interface IEarpodsVersionCallback {

    IntentFilter getIntentFilter();

    boolean isUpgradable(String serviceVersion);

    String getFirmwarePath(Context context, String name);

    boolean isFirmwareValid(String firmwareVersion);

    String getVersionTag(String deviceType);

    String getDeviceTypeName(String deviceType);

    String getVersionText(Context context, String version);

    String formatVersion(String version);

    /**
     * Gets the stream, its source URL and the target path in a single call.
     */
    void writeFirmwareFile(InputStream inputStream, String wholeUrl, boolean writeResult, String path);

    boolean checkVersion(String currentVersion, int upgradeLevel);

    /**
     * Accepts the base refresh callback. IEarBesUpgradeCallBack requires the BES subtype, which
     * adds onDataReceived.
     */
    void startUpgrade(FirmwareInfoBean firmwareInfoBean, IEarpodsVersionRefreshCallback
            refresh, String localName, boolean isUpgradeFileNull);

    String toHexString(byte[] bytes);

    String getStatusText(int status);

    Intent getUpdateIntent();
}
