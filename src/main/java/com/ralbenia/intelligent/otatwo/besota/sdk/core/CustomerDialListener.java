/*
 * Drives BesOtaManager's resource stage from dial-service events. A connection starts the first
 * item, and code 772 marks the current item done and starts the next. Code 774 carries a
 * percentage for progress. Code 444 or a reported error ends the whole OTA with an error, unless
 * the resources have already finished.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

import com.ralbenia.intelligent.otatwo.besota.bessdk.service.base.BesServiceListener;
import com.ralbenia.intelligent.otatwo.besota.bessdk.utils.LogUtils;
import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;

class CustomerDialListener implements BesServiceListener {
    /**
     * Must be set before any event arrives, since every handler dereferences it.
     */
    public BesOtaManager manager;

    @Override
    public void onTotaConnectState(boolean connected, HmDevice device) {
        OtaLog.info("customerDialListener-onTotaConnectState " + connected);
        if (connected) { //连接成功跳转，启动另一个服务
            // There is no isRelease check here, but startResources makes one itself.
            manager.startResources();
        }
    }

    @Override
    public void onStateChangedMessage(int code, String message, HmDevice device) {
        if (manager.isRelease) {
            OtaLog.infoError("customerDialListener onStateChangedMessage isRelease msg" + code);
            return;
        }
        if (code == 444) {
            onErrorMessage(code, device);
        } else if (code == 772) {
            if (manager.currentItem != null) {
                // Adds the item's full byte length; for example, finished items of 300 and 200
                // bytes bring completedSize to 500.
                manager.completedSize = manager.completedSize + manager.currentItem.bytes.length;
                OtaLog.info("OTA：" + manager.currentItem.type + " 成功,completedSize:" + manager.completedSize);
                // OtaItem does not override equals, so this removes the exact head object that
                // startResources picked.
                manager.resQueue.remove(manager.currentItem);//结束后移除一下！
            }
            manager.startResources();
        } else if (code == 774) {
            try {
                // The message is read as a percentage of the current item; text that is not a
                // number is dropped.
                manager.reportProgress(Float.parseFloat(message));
            } catch (NumberFormatException e) {
                //ignore
            }
        }
    }

    @Override
    public void onSuccessMessage(int code, HmDevice device) {
        OtaLog.info("customerDialListener onSuccessMessage " + code);

    }

    @Override
    public void onErrorMessage(int code, HmDevice device) {
        OtaLog.infoError("customerDialListener onErrorMessage " + code);
        if (manager.resFinished) {//资源完成的情况，什么错误都不管了！
        } else {
            // release nulls customerDialService, so a repeated error after release is only logged.
            if (manager.customerDialService != null) {
                if (manager.callback != null) {//资源报错
                    if (OtaLog.logEnabled)
                        LogUtils.writeLog("BesOtaManager", "OTA资源报错" + code);
                    manager.callback.onError(code, new Throwable("OTA资源报错:错误码0x" + Integer.toHexString(code)));
                }
                manager.release("customerDialListener onErrorMessage");
            }
        }
    }
}
