/*
 * Declares a settings callback that reacts to device switches and reads, checks and validates
 * string values by command.
 */
package com.ralbenia.intelligent.view.callback;

import com.valvodex.model.home.HomeAllBean;

public interface IEarPhoneSettingCallBack {
    void onDeviceChanged(final HomeAllBean.DevicesDTO devicesDTO, final HomeAllBean.DevicesDTO oldDevicesDTO);

    String getValue(String cmd);

    boolean isChecked(String value);

    boolean isValid(String value);
}
