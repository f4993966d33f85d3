/*
 * Runs the download step of an earbud firmware upgrade. It picks a URL from the firmware info's
 * JSON download field and downloads it with DownloadManager. It checks the bytes against the hash
 * for the chosen channel, then hands the stream and the raw bytes to the callback. A download
 * failure, a bad hash or a read error each end in onRefreshFinished, run on the thread pool.
 */
package com.ralbenia.intelligent.view.presenter;

import android.text.TextUtils;

import com.base.module_common.download.DownloadCallBack;
import com.base.module_common.download.DownloadManager;
import com.base.module_common.util.ChecksumUtil;
import com.valvodex.ble.manager.ThreadPoolManager;
import com.valvodex.model.control.FirmwareInfoBean;
import com.ralbenia.intelligent.view.callback.IEarBesUpgradeCallBack;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionBesRefreshCallback;
import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EarBesUpgradePresenter extends BaseEarPublicVersionPresenter implements IEarBesUpgradeCallBack {
    public final String logTag = "EarBesUpgradePresenter";
    public byte[] firmwareData = new byte[0];

    @Override
    public void startUpgrade(FirmwareInfoBean farmInfo, IEarpodsVersionBesRefreshCallback callback, String duplicatePath, boolean isLeftChannel) {
        String downloadUrl = farmInfo.getDownloadUrl();

        String farmwareURL = extractDownloadUrl(downloadUrl);

        DownloadManager downloadManager = new DownloadManager(farmwareURL);
        downloadManager.download(new DownloadCallBack() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                Logger.d(logTag + "下载升级固件包成功");
                try {
                    final byte[] buffer = responseBody.bytes();

                    String expectedHash = farmInfo.getDownloadHash();
                    // The hash is chosen by channel through getLeftOrRightValue: the left channel
                    // prefers "left" and falls back to "right"; otherwise "right" is used.
                    String value = getLeftOrRightValue(expectedHash, isLeftChannel);
                    boolean isValid = ChecksumUtil.INSTANCE.verifyData(buffer, value);

                    if (!isValid) {
                        Logger.d(logTag + "固件包校验失败");
                        ThreadPoolManager.getInstance().execute(callback::onRefreshFinished);
                        return;
                    }
                    // The stream is stored in the inherited firmwareStream field before the
                    // callbacks run, and onFileRead is called before onDataReceived.
                    firmwareStream = toInputStream(buffer);
                    callback.onFileRead(firmwareStream, "left", buffer);

                    callback.onDataReceived(buffer);

                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadPoolManager.getInstance().execute(callback::onRefreshFinished);
                }
            }

            @Override
            public void onSuccessNamed(ResponseBody responseBody, String fileName) {
            }

            @Override
            public void onFailure(String error) {
                Logger.d(error);
                ThreadPoolManager.getInstance().execute(() -> callback.onRefreshFinished());
            }
        });
    }

    public final String extractDownloadUrl(String download) {
        // Always prefers "left" and falls back to "right", whatever the channel; input that is not
        // a JSON object gives an empty URL.
        String hashLeft = "";
        try {
            JSONObject obj = new JSONObject(download);
            hashLeft = obj.optString("left");
            if (TextUtils.isEmpty(hashLeft)) {
                hashLeft = obj.optString("right");
            }
        } catch (JSONException e) {
            Logger.d(logTag + e.getMessage());
        }
        return hashLeft;
    }
}
