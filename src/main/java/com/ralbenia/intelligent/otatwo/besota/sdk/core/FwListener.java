/*
 * Handles firmware-service events for BesOtaManager. Code 666 (logged as connected) schedules
 * startOtaFw two seconds later. Code 444 and reported errors pass the code to the caller. Success
 * reports completion, stops and disconnects the service, and releases the manager.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

import com.ralbenia.intelligent.otatwo.besota.bessdk.service.base.BesServiceListener;
import com.ralbenia.intelligent.otatwo.besota.bessdk.utils.LogUtils;
import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;

//处理固件回调
class FwListener implements BesServiceListener {
        /**
         * Must be set before any event arrives, since every handler dereferences it.
         */
        public BesOtaManager manager;

        @Override
        public void onTotaConnectState(boolean connected, HmDevice device) {
            OtaLog.info("fwListener onTotaConnectState " + connected);
        }

        @Override
        public void onStateChangedMessage(int code, String binaryString, HmDevice device) {
            if (code == 666) {
                OtaLog.info("OTA固件服务连接成功 " + binaryString);
                // The runnable itself does not check isRelease, but startOtaFw does.
                manager.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.startOtaFw();
                    }
                }, 2000L);
            } else if (code == 2336) {
                //ignore
            } else if (code == 444) {
                onErrorMessage(code, device);
            } else {
                OtaLog.info("fw onStateChangedMessage 0x" + Integer.toHexString(code) + "  " + binaryString);
            }
        }

        @Override
        public void onSuccessMessage(int code, HmDevice device) {
            OtaLog.info("fwListener onSuccessMessage " + code);
            if (manager.callback != null) {
                manager.callback.onSuccess();
                if (OtaLog.logEnabled)
                    LogUtils.writeLog("BesOtaManager", "回调 onSuccess ");
            }
            // otaService is nulled here first, so the stop and disconnect inside release are
            // skipped rather than repeated.
            if (manager.otaService != null) {
                manager.otaService.stopOta();
                manager.otaService.disconnect();
                manager.otaService = null;
            }
            manager.release("fwListener onSuccessMessage");
        }

        @Override
        public void onErrorMessage(int code, HmDevice device) {
            OtaLog.infoError("fwListener onErrorMessage " + code);
            // After release the callback is null, so a repeated error is only logged.
            if (manager.callback != null) {
                manager.callback.onError(code, new Throwable("OTA固件报错:错误码0x" + Integer.toHexString(code)));
            }
            if (OtaLog.logEnabled)
                LogUtils.writeLog("BesOtaManager", "OTA固件报错 0x" + Integer.toHexString(code));
            // With otaService already null, the manager has been released, so release is not
            // repeated.
            if (manager.otaService != null) {
                manager.release("fwListener onErrorMessage ");
            }
        }
    }
