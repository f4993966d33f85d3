// Stand-in for the BES OTA SDK's OTA service (vendor core, not in the tree). The firmware transfer
// protocol lives in the vendor library, so this plain stand-in holds the settings and, on start,
// reports to the screen that no transfer can run.
package com.ralbenia.intelligent.ota.besota.bessdk.service;

import android.content.Context;

import com.ralbenia.intelligent.ota.besota.bessdk.service.base.BesServiceConfig;
import com.ralbenia.intelligent.ota.besota.bessdk.service.base.BesServiceListener;
import com.ralbenia.intelligent.ota.besota.sdk.ota.OTADfuInfo;
import com.ralbenia.intelligent.ota.besota.sdk.ota.OTATask;
import com.ralbenia.intelligent.ota.besota.sdk.ota.RemoteOTAConfig;
import com.ralbenia.intelligent.ota.besota.sdk.utils.OTAStatus;

public class BesOtaService implements OTATask {
    /** Reported through onError when a transfer is asked for: the protocol is not available here. */
    public static final int ERROR_NO_TRANSFER = 1029;

    private final BesServiceConfig config;
    private final BesServiceListener serviceListener;
    private final Context context;
    private RemoteOTAConfig otaConfig;

    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.config = config;
        this.serviceListener = listener;
        this.context = context;
    }

    @Override
    public boolean start(OTADfuInfo dfuInfo, StatusListener statusListener) {
        if (statusListener != null) {
            statusListener.onStatusChanged(OTAStatus.STATUS_FAILED, config.getDevice());
        }
        if (serviceListener != null) {
            serviceListener.onError(ERROR_NO_TRANSFER);
        }
        return false;
    }

    @Override
    public void configure(RemoteOTAConfig config) {
        this.otaConfig = config;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void release() {
    }
}
