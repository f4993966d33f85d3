/*
 * Device-setting helpers. onDeviceChanged rebuilds one device record's name and alarm and
 * no-disturb parameters from another, and the other methods check or decode short strings.
 */
package com.ralbenia.intelligent.view.presenter;

import android.text.TextUtils;

import com.base.module_common.util.Utils;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.view.callback.IEarPhoneSettingCallBack;

import java.util.ArrayList;
import java.util.List;

public class EarPhoneSettingImpl implements IEarPhoneSettingCallBack {

    @Override
    public void onDeviceChanged(HomeAllBean.DevicesDTO mode,HomeAllBean.DevicesDTO home) {
        // The target gets a new ParamsDevice built from home, and new no-disturb entry objects, so
        // home's params object and entry objects are not shared with it. If home has no params,
        // the target still gets an empty ParamsDevice, replacing whatever it held.
        mode.setName(home.getName());
        HomeAllBean.ParamsDevice paramsDevice2 = new HomeAllBean.ParamsDevice();
        HomeAllBean.ParamsDevice paramsDevice = home.getParams();
        List<HomeAllBean.ParamsDevice.NoDisturbDTO> boxList = new ArrayList<>();
        if(paramsDevice != null) {
            // An empty device alarm falls back to the anti-lost alarm value.
            if (TextUtils.isEmpty(paramsDevice.getDeviceAlarm())){
                paramsDevice2.setDeviceAlarm(paramsDevice.getAntiLostAlarm());
            }else {
                paramsDevice2.setDeviceAlarm(paramsDevice.getDeviceAlarm());
            }
            paramsDevice2.setAntiLostAlarm(paramsDevice.getAntiLostAlarm());
            paramsDevice2.setMobileAlarm(paramsDevice.getMobileAlarm());
            // With a null or empty no-disturb list, setNoDisturb is not called on the new params.
            if (paramsDevice.getNoDisturb() != null && paramsDevice.getNoDisturb().size() > 0) {
                for (HomeAllBean.ParamsDevice.NoDisturbDTO source : paramsDevice.getNoDisturb()) {
                    HomeAllBean.ParamsDevice.NoDisturbDTO box = new HomeAllBean.ParamsDevice.NoDisturbDTO();
                    box.setChecked(source.getChecked());
                    box.setEndTime(source.getEndTime());
                    box.setLatitude(source.getLatitude());
                    box.setLongitude(source.getLongitude());
                    box.setName(source.getName());
                    box.setPosition(source.getPosition());
                    box.setRadius(source.getRadius());
                    box.setStartTime(source.getStartTime());
                    box.setType(source.getType());
                    boxList.add(box);
                }
                paramsDevice2.setNoDisturb(boxList);
            }
        }
        mode.setParams(paramsDevice2);
    }

    @Override
    public boolean isChecked(String input) {
        // Returns true only when the first two dash-separated parts are both positive integers:
        // 2-3 gives true, while 0-1, 5 or empty text give false. Parts after the second are
        // ignored.
        if (TextUtils.isEmpty(input)) return false;
        String[] twsNumSplit = input.split("-");
        if (twsNumSplit == null || twsNumSplit.length < 2) {
            return false;
        }
        if(TextUtils.isEmpty(twsNumSplit[0]) || Integer.valueOf(twsNumSplit[0]) <= 0){
            return false;
        }
        if(TextUtils.isEmpty(twsNumSplit[1]) || Integer.valueOf(twsNumSplit[1]) <= 0){
            return false;
        }
        return true;
    }

    @Override
    public boolean isValid(String find) {
        // Empty or null text counts as valid. Otherwise the text must be longer than 6 characters
        // with 02 at index 4 and 5: AB0102CD passes, and AB0102 is too short.
        if (TextUtils.isEmpty(find)) return true;
        if (find.length() > 6) {
            String code = find.substring(4, 6);
            if ("02".equals(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue(String input){
        return Utils.decodeHexString(input);
    }

}
