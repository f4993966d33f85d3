/*
 * Declares a settings callback that reacts to a switch between old and new device and checks a
 * command's parameters.
 */
package com.ralbenia.intelligent.view.callback;

import com.valvodex.model.home.HomeAllBean;

public interface IBoplostSettingCallBack {
    void onDeviceChanged(final HomeAllBean.DevicesDTO devicesDTO, final HomeAllBean.DevicesDTO oldDevicesDTO);

    boolean checkParams(String cmd,HomeAllBean.ParamsDevice paramsDevice, HomeAllBean.DevicesDTO devicesDTO);
}
