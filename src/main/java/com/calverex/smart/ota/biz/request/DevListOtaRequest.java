/*
 * Asks the OTA manager for the devices of one group that have upgrade info.
 * DevListOtaResultListener repeats the query on the main thread every second while the server
 * reports the data as not ready. The retry runnable is kept here so that a failure can cancel it
 * and onDestroy can clear it with everything else posted to the handler.
 */
package com.calverex.smart.ota.biz.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.device.DeviceBusinessDataManager;
import com.calverex.smart.device.ota.IDeviceOTAManager;
import com.calverex.smart.device.ota.bean.UpgradeDevListBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class DevListOtaRequest implements IRequest<UpgradeDevListBean>, Handler.Callback {
    public static final String TAG = "firmware_ota_DevListOtaRequest";
    private final String mGid;
    private final IDeviceOTAManager otaManager;
    private final AtomicInteger mLimitTimes;
    final SafeHandler mHandler;
    Runnable mRetryRunnable;


    public DevListOtaRequest(String gid, int limitTimes) {
        this.mGid = gid;
        this.mLimitTimes = new AtomicInteger(limitTimes);
        otaManager = DeviceBusinessDataManager.getInstance().getDeviceOTAManager();
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void request(IThingDataCallback<UpgradeDevListBean> callback) {
        // Taken fresh on each call, retries included, so the time cost the listener logs covers
        // only the last query, not the whole retry chain.
        final long currentTime = System.currentTimeMillis();
        otaManager.queryHasUpgradeInfoDeviceList(mGid, new DevListOtaResultListener(this, callback, currentTime));
    }

    final void cancelRetry(){
        if (mRetryRunnable != null) {
            mHandler.removeCallbacks(mRetryRunnable);
            mRetryRunnable = null;
        }
    }

    @Override
    public void onDestroy() {
        otaManager.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        return false;
    }
}
