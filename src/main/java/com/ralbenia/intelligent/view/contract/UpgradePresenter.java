/*
 * The firmware-upgrade steps a screen calls: result intent, broadcast filter, log formatting,
 * download reported through UpgradeCallback, packet-reply check, index formatting and checksum.
 */
package com.ralbenia.intelligent.view.contract;

import android.content.Intent;
import android.content.IntentFilter;

public interface UpgradePresenter {

    Intent getResultIntent();

    IntentFilter getIntentFilter();

    String formatUpgradeLog(String upgradeLog);

    void downloadFirmware(String downloadUrl, UpgradeCallback callback, String sn, String versionName);

    boolean checkReply(String hexIndex, int packetIndex);

    String formatPacketIndex(int packetIndex);

    String getChecksum(byte[] buffer);
}
