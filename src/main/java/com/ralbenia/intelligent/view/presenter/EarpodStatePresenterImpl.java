package com.ralbenia.intelligent.view.presenter;

import android.content.IntentFilter;
import android.os.Handler;

import com.ralbenia.intelligent.view.contract.EarpodStatePresenter;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.home.HomeAllBean;

/**
 * Asks the earpods for their battery (BA02); the app's BLE layer answers with the battery and
 * disconnect broadcasts that getIntentFilter lets through.
 */
public class EarpodStatePresenterImpl implements EarpodStatePresenter {

    @Override
    public void init(HomeAllBean.DevicesDTO device, Handler handler) {
        String sn = device.getSn();
        handler.post(() -> Ble.getInstance().sendData(BleUtils.hexToBytes("BA02"), sn));
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_device_msg");
        filter.addAction("send_disConnect_state");
        return filter;
    }
}
