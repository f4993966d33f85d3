/*
 * Same upgrade adapter as EarPublicVersionPresenter, but for a single firmware package.
 * downloadFirmware takes the left URL, or the right one when the left is empty, and downloads it.
 * The bytes are checked against the hash chosen by leftRight. A passing file is handed to the
 * refresh callback, always tagged left. A download failure, a checksum mismatch or an exception
 * ends instead with onRefreshFinished, run on the ThreadPoolManager pool.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.base.module_common.download.DownloadCallBack;
import com.base.module_common.download.DownloadManager;
import com.base.module_common.util.ChecksumUtil;
import com.valvodex.ble.manager.ThreadPoolManager;
import com.valvodex.model.control.FirmwareInfoBean;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionCallback;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionRefreshCallback;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EarPublicVersionPresenter1 extends BaseEarPublicVersionPresenter implements IEarpodsVersionCallback {
    public  final  String tag = "Ear_pods_VersionPresenter1";

    @Override
    public IntentFilter createIntentFilter() {
        return getUpgradeFilter();
    }

    @Override
    public boolean checkVersionPair(String version) {
        return isValidVersionPair(version);
    }

    @Override
    public boolean checkSingleChannel(String version) {
        return isSingleChannel(version);
    }

    @Override
    public boolean checkDeviceType(String model, int typesFinal) {
        return matchesDeviceType(model, typesFinal);
    }

    @Override
    public String getUpgradeNotice(Context context, String version) {
        return buildUpgradeNotice(context, version);
    }

    @Override
    public String getFirmwarePath(Context context, String version) {
        return super.getFirmwarePath(context, version);
    }

    @Override
    public String getNumberedLines(String version) {
        return formatNumberedLines(version);
    }

    @Override
    public String getFourDigitHex(int type) {
        return toFourDigitHex(type);
    }

    @Override
    public Intent getUpgradeSuccessIntent() {
        return createUpgradeSuccessIntent();
    }

    @Override
    public String getEvenHex(String version) {
        return padHexToEven(version);
    }

    @Override
    public String getChecksum(byte[] bytes) {
        return computeChecksum(bytes);
    }

    @Override
    public void downloadFirmware(final FirmwareInfoBean info, final IEarpodsVersionRefreshCallback iEarpodsVersionRefreshCallback,
                  String version, final boolean leftRight) {
        // Unlike the two-sided version, the URL choice here does not depend on leftRight.
        DownloadManager manager = new DownloadManager( parseDownloadUrl(info.getDownloadUrl()));
        manager.download(new DownloadCallBack() {

            @Override
            public void onSuccessNamed(ResponseBody responseBody, String filename) {
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                Logger.d(tag + "下载升级固件包成功");
                try {
                    byte[] fileData = responseBody.bytes();
                    // The expected hash is read from the side selected by leftRight, through
                    // getLeftOrRightValue.
                    boolean result = ChecksumUtil.INSTANCE.verifyData(fileData,getLeftOrRightValue(info.getDownloadHash(),leftRight));
                    if (!result) {
                        Logger.d(tag + "固件包校验失败");
                        ThreadPoolManager.getInstance().execute(iEarpodsVersionRefreshCallback::onRefreshFinished);
                    }else {
                        // Stored in the inherited firmwareStream field as well as passed on, so
                        // each successful download replaces the stored stream.
                        firmwareStream = toInputStream(fileData);
                        // The file is tagged left whatever leftRight is.
                        iEarpodsVersionRefreshCallback.onFileRead(firmwareStream, "left", fileData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Exceptions while reading the body or verifying it end the same way as a
                    // failed check.
                    ThreadPoolManager.getInstance().execute(iEarpodsVersionRefreshCallback::onRefreshFinished);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.d(msg);
                ThreadPoolManager.getInstance().execute(iEarpodsVersionRefreshCallback::onRefreshFinished);
            }
        });
    }

    // JSON 解析成下载URL
    private String parseDownloadUrl(String json) {
        // Stays empty when the JSON cannot be parsed or has neither key.
        String url = "";
        try {
            JSONObject obj = new JSONObject(json);
            url = obj.optString("left");
            // Right is used only when left is missing or empty: {"right":"u"} gives u, and
            // {"left":"a","right":"u"} gives a.
            if(TextUtils.isEmpty(url)){
                url = obj.optString("right");
            }
        } catch (JSONException e) {
            Logger.d(tag + e.getMessage());
        }
        return url;
    }

    @Override
    public void sendFirmwareInfo(InputStream fileStream, String filePath, boolean leftRight, String version) {
        sendFirmwareSizeAndVersion(fileStream, filePath, leftRight, version);
    }

    @Override
    public String getNumberedInline(String version) {
        return formatNumberedInline(version);
    }




}
