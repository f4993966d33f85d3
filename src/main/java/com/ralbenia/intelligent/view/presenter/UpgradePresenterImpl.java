/*
 * Each UpgradePresenter method hands its work to a helper of the BaseEarPublicVersionPresenter
 * base class. Only downloadFirmware adds its own flow. DownloadManager fetches the file, then the
 * whole body is read into memory and wrapped as a stream. The callback receives that stream before
 * the size and version are sent to the device sn. Any download failure, or any exception while
 * reading, handing over or sending, ends in onUpgradeFailed, run through ThreadPoolManager's
 * executeCallback.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Intent;
import android.content.IntentFilter;

import com.base.module_common.download.DownloadCallBack;
import com.base.module_common.download.DownloadManager;
import com.orhanobut.logger.Logger;
import com.ralbenia.intelligent.view.contract.UpgradeCallback;
import com.ralbenia.intelligent.view.contract.UpgradePresenter;
import com.valvodex.ble.manager.ThreadPoolManager;

import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Firmware upgrade of single-image earpods, on the frames of BaseEarPublicVersionPresenter: the
 * download hands the image to the screen and announces its size and version (BA1A) to the buds,
 * whose answer starts the packet transfer.
 */
public class UpgradePresenterImpl extends BaseEarPublicVersionPresenter implements UpgradePresenter {

    @Override
    public Intent getResultIntent() {
        return createUpgradeSuccessIntent();
    }

    @Override
    public IntentFilter getIntentFilter() {
        return getUpgradeFilter();
    }

    @Override
    public String formatUpgradeLog(String upgradeLog) {
        return formatNumberedLines(upgradeLog);
    }

    @Override
    public void downloadFirmware(String downloadUrl, UpgradeCallback callback, String sn, String versionName) {
        // Only onSuccess and onFailure act; the named-file success is ignored.
        new DownloadManager(downloadUrl).download(new DownloadCallBack() {
            @Override
            public void onSuccessNamed(ResponseBody responseBody, String filename) {
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    // The whole firmware image is held in memory as one byte array before it is
                    // wrapped.
                    InputStream stream = toInputStream(responseBody.bytes());
                    callback.onFirmwareStream(stream);
                    // The same stream object the callback just received is passed here.
                    sendFirmwareSizeAndVersion(stream, versionName, true, sn);
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    // This catches exceptions from reading the body, from the callback and from
                    // the send, so each one ends as a failure report.
                    ThreadPoolManager.getInstance().executeCallback(callback::onUpgradeFailed);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.d(msg);
                ThreadPoolManager.getInstance().executeCallback(callback::onUpgradeFailed);
            }
        });
    }

    @Override
    public boolean checkReply(String hexIndex, int packetIndex) {
        // The result comes from the base class's matchesDeviceType for the reply's hex index and
        // the expected packet index.
        return matchesDeviceType(hexIndex, packetIndex);
    }

    @Override
    public String formatPacketIndex(int packetIndex) {
        return toFourDigitHex(packetIndex);
    }

    @Override
    public String getChecksum(byte[] buffer) {
        return computeChecksum(buffer);
    }
}
