/*
 * Runs a two-stage OTA. First, queued resource items go one at a time through customerDialService.
 * Then, after a 2-second delay, a BesOtaService is created over SPP for the firmware. Progress
 * across both stages is reported to the caller as a single 0–100 figure. Control moves back and
 * forth with the listeners: CustomerDialListener calls startResources on connect and after each
 * item finishes, and FwListener calls startOtaFw once the firmware service connects. Each entry
 * point checks isRelease, so after release runs, late callbacks and delayed runnables do nothing.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

import android.content.Context;
import android.os.Handler;

import com.ralbenia.intelligent.otatwo.besota.bessdk.BesSdkConstants;
import com.ralbenia.intelligent.otatwo.besota.bessdk.service.BesOtaService;
import com.ralbenia.intelligent.otatwo.besota.bessdk.service.base.BesServiceConfig;
import com.ralbenia.intelligent.otatwo.besota.bessdk.service.base.BesServiceListener;
import com.ralbenia.intelligent.otatwo.besota.bessdk.service.customerdial.CustomerDialService;
import com.ralbenia.intelligent.otatwo.besota.bessdk.utils.LogUtils;
import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.ota.OTADfuInfo;
import com.ralbenia.intelligent.otatwo.besota.sdk.ota.OTATask;
import com.ralbenia.intelligent.otatwo.besota.sdk.ota.RemoteOTAConfig;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.OTAStatus;

import java.util.LinkedList;

/**
 * Ota接口业务层 OTA流程：UI资源 -> 固件
 */
public class BesOtaManager {
    public Context context;
    public BesOtaCallback callback;
    /**
     * Used only to build the HmDevice for the firmware service.
     */
    public String deviceMac;//设备的Mac地址，升级固件需要蓝牙通道连接
    /**
     * Only its length is read here, to weight firmware progress in reportProgress.
     */
    public byte[] firmwareBytes;

    /**
     * The head of the queue is the item in flight; CustomerDialListener removes it only after it
     * succeeds.
     */
    public LinkedList<BesOtaEntity.OtaItem> resQueue;      //UI资源或者其他资源
    public BesOtaEntity.OtaItem currentItem;      //当前正在升级哪一个
    /**
     * When null, the firmware stage is skipped and success is reported once the resources are
     * done.
     */
    public BesOtaEntity.OtaItem fwItem;

    /**
     * release sets this flag, and nothing here clears it again.
     */
    public boolean isRelease;  //是否已释放
    /**
     * Once set, CustomerDialListener ignores resource-service errors, including any caused by the
     * disconnect made when the queue empties.
     */
    public boolean resFinished;  //判断资源是否完成

    public CustomerDialService customerDialService;//通过该服务进行OTA UI资源升级
    public BesOtaService otaService;//通过该服务进行固件升级

    public Handler handler;

    /**
     * Passed to the BesOtaService constructor in startConnectFwService.
     */
    public BesServiceListener serviceListener;//固件服务监听

    /**
     * 销毁回调和连接
     */
    public void release(String tag) {
        OtaLog.info("BesOtaManager release:" + tag);

        // The callback is cleared before the services are disconnected; the listeners check it for
        // null, so later events reach no caller.
        callback = null;

        completedSize = 0;
        currentSize = 0;
        totalSize = 0;
        isCompleted = false;
        isRelease = true;
        resFinished = false;
        context = null;

        resQueue.clear();

        if (customerDialService != null) {
            customerDialService.disconnect();
        }
        if (otaService != null) {
            otaService.stopOta();//如果在升级，就停止升级！
            otaService.disconnect();
        }
        customerDialService = null;
        otaService = null;
    }

    public final void logInfo(String tag) {
        OtaLog.info(tag);
    }

    public final void logError(String tag) {
        OtaLog.infoError(tag);
    }

    /**
     * With an empty queue, marks resources finished, disconnects the resource service and
     * schedules the firmware stage. Otherwise it sends the head item.
     */
    public final void startResources() {//去升级资源文件
        if (isRelease) {
            logError("startRes isRelease");
            return;
        }
        if (resQueue.isEmpty()) {
            logInfo("OTA 资源完成了 ");
            resFinished = true;//防止 资源升级完 断开资源服务器，状态回调报断开的消息
            if (customerDialService != null) {
                logInfo("OTA 资源服务断开 ");
                customerDialService.disconnect();
            }
            logInfo("OTA 固件服务延迟2秒启动 ");
            //启动固件服务
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated here because release may run during the 2-second
                    // delay.
                    if (isRelease) {
                        return;
                    }
                    startConnectFwService();
                }
            }, 2000L);
            return;
        }

        // getFirst does not remove the item, so it stays queued until CustomerDialListener sees it
        // succeed.
        currentItem = resQueue.getFirst();
        logInfo("开始OTA资源：" + currentItem);
        // Sets the scale for reportProgress to this item's size.
        currentSize = currentItem.bytes.length;
        // customerDialService must already be non-null at this point.
        customerDialService.startResourceTransfer(null, currentItem.bytes, currentItem.type, 0, currentItem.extraData);
    }

    public final void startConnectFwService() {
        if (isRelease) {
            logError("startConnectFwService  isRelease");
            return;
        }
        if (fwItem == null) {
            /*
             * 固件跳过，如果没有找到固件包，那么直接成功
             */
            logInfo("OTA 固件没有找到固件包直接成功 ");
            if (callback != null) {
                callback.onSuccess();
                if (OtaLog.logEnabled) LogUtils.writeLog("BesOtaManager", "besOtaCallback.onSuccess()");
            }
            //释放
            release("startConnectFwService otaFw is null");
            return;
        }
        BesServiceConfig config = new BesServiceConfig();
        HmDevice device = new HmDevice();
        device.setDeviceMAC(deviceMac);
        config.setDevice(device);
        config.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        config.setServiceUUID(BesSdkConstants.OTA_SERVICE_UUID);
        config.setUSER_FLAG(1);
        logInfo("创建OTA固件服务 ");
        // This only creates the service; the transfer starts in startOtaFw, which FwListener
        // schedules after the service reports that it is connected.
        otaService = new BesOtaService(config, serviceListener, context);
    }

    /**
     * Needs otaService, created by startConnectFwService, and a non-null firmwareBytes.
     */
    public final void startOtaFw() {
        if (isRelease) {
            logError("startOtaFw isRelease");
            return;
        }

        RemoteOTAConfig config = new RemoteOTAConfig();
        currentSize = firmwareBytes.length;
        otaService.configure(config);
        OTADfuInfo otaDfuInfo = new OTADfuInfo("001", 0);

        logInfo("开始OTA固件 startDataTransfer " + config);
        // Status changes are only logged here; success and errors arrive through serviceListener
        // instead.
        otaService.start(otaDfuInfo, new OTATask.StatusListener() {
            @Override
            public void onStatusChanged(OTAStatus otaStatus, HmDevice hmDevice) {
                logInfo("OTA固件 onOTAStatusChanged " + otaStatus);
            }

            @Override
            public void onProgressChanged(float progress, HmDevice hmDevice) {
                reportProgress(progress);
            }
        });
    }

    /**
     * 整个OTA 进度回调的范围 0~100
     */
    public float completedSize;// 前面升级完成的size
    /**
     * currentSize is the size of the item in flight; completedSize is the sum of all finished
     * items.
     */
    public float currentSize;// 当前正在升级的 size
    /**
     * Must be greater than zero before any progress arrives, because reportProgress divides by it.
     */
    public float totalSize;// 需要升级的 size
    public int lastProgress;// 保存最近一次的进度
    public boolean isCompleted;//判断是否全部完成

    /**
     * Converts one stage's percentage into overall progress. Example: totalSize 1000,
     * completedSize 400 and currentSize 600 with progress 50 give pc = 0.5 × 600 + 400 = 700, so
     * pc1000 = 700 and onProgress(70.0). The callback fires only when the tenth-of-a-percent value
     * changes.
     */
    public final void reportProgress(float progress) {
        float pc = ((progress / 100f) * currentSize) + completedSize;
        int pc1000 = (int) (pc / totalSize * 1000);
        if (lastProgress != pc1000) {
            lastProgress = pc1000;
            if (callback != null) {
                callback.onProgress(lastProgress / 10f);
            }
        }
    }
}
