/*
 * Copies a device's name, alarm settings and no-disturb entries into another device object and
 * reports whether edited values differ from the original, using isNoDisturbListEqual for the
 * no-disturb entries. It also turns the tag's version digits into a dotted name and compares that
 * name with a server version.
 */
package com.ralbenia.intelligent.view.presenter;

import android.text.TextUtils;

import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.view.callback.IBoplostSettingCallBack;

import java.util.ArrayList;
import java.util.List;

public class BoplostSettingImpl implements IBoplostSettingCallBack {
    public BoplostSettingImpl() {
    }

    @Override
    public void onDeviceChanged(HomeAllBean.DevicesDTO irDeivce, HomeAllBean.DevicesDTO originaldevice) {
        irDeivce.setName(originaldevice.getName());
        HomeAllBean.ParamsDevice params = originaldevice.getParams();
        // The target always gets a new ParamsDevice, left empty when the source has no params, so
        // edits to it never reach the original's params object.
        HomeAllBean.ParamsDevice newParams = new HomeAllBean.ParamsDevice();
        if(params != null){
            // An empty device alarm falls back to the anti-lost alarm value.
            if(TextUtils.isEmpty(params.getDeviceAlarm())){
                newParams.setDeviceAlarm(params.getAntiLostAlarm());
            }else{
                newParams.setDeviceAlarm(params.getDeviceAlarm());
            }
            newParams.setAntiLostAlarm(params.getAntiLostAlarm());
            newParams.setMobileAlarm(params.getMobileAlarm());
            if(params.getNoDisturb() != null && params.getNoDisturb().size() > 0){
                List<HomeAllBean.ParamsDevice.NoDisturbDTO> list = new ArrayList<>();
                // Each entry is copied field by field into a new object, so editing the copied
                // list leaves the original's entries untouched.
                for(HomeAllBean.ParamsDevice.NoDisturbDTO dto : params.getNoDisturb()){
                    HomeAllBean.ParamsDevice.NoDisturbDTO dto1 = new HomeAllBean.ParamsDevice.NoDisturbDTO();
                    dto1.setChecked(dto.getChecked());
                    dto1.setEndTime(dto.getEndTime());
                    dto1.setLatitude(dto.getLatitude());
                    dto1.setLongitude(dto.getLongitude());
                    dto1.setName(dto.getName());
                    dto1.setPosition(dto.getPosition());
                    dto1.setRadius(dto.getRadius());
                    dto1.setStartTime(dto.getStartTime());
                    dto1.setType(dto.getType());
                    list.add(dto1);
                }
                newParams.setNoDisturb(list);
            }
        }
        irDeivce.setParams(newParams);
    }

    @Override
    public boolean checkParams(String deviceName, HomeAllBean.ParamsDevice params, HomeAllBean.DevicesDTO originaldevice) {
        // Returns true when anything changed. With null params only the name is compared.
        // Otherwise the name, the three alarm values and the no-disturb lists are compared, and a
        // missing original params counts as a change.
        if(params == null){
            if(!deviceName.equals(originaldevice.getName()))return true;
        }else{
            if(!deviceName.equals(originaldevice.getName()))
                return true;
            if(originaldevice.getParams() == null)return true;
            if(!params.getDeviceAlarm().equals(originaldevice.getParams().getDeviceAlarm()))return true;
            if(!params.getAntiLostAlarm().equals(originaldevice.getParams().getAntiLostAlarm()))return true;
            if(!params.getMobileAlarm().equals(originaldevice.getParams().getMobileAlarm()))return true;

            if(!isNoDisturbListEqual(params.getNoDisturb(),originaldevice.getParams().getNoDisturb()))return true;
        }
        return false;
    }

    public final boolean isNoDisturbListEqual(List list1,List list2){
        // Null and an empty list count as equal. Lists of the same size are equal when list1
        // contains every element of list2, so order does not matter and element equals() decides
        // each match.
        if(list1 == list2)return true;
        if(list1 == null && list2 != null && list2.size() == 0)return true;
        if(list2 == null && list1 != null && list1.size() == 0)return true;

        if((list1 == null && list2 != null && list2.size() > 0) ||
                (list2 == null && list1 != null && list1.size() > 0))return false;

        if(list1.size() != list2.size()) return false;

        if(!list1.containsAll(list2)){
            return false;
        }
        return true;
    }



    /**
     * The firmware version the anti-lost tag reports, as a dotted name: each digit one part, e.g.
     * "102" -> "1.0.2".
     */
    public String formatVersion(String version) {
        return TextUtils.join(".", version.split(""));
    }

    /**
     * Whether the server's dotted version name is above the tag's version, e.g. "1.0.3" over 102.
     */
    public boolean hasNewVersion(String versionName, int currentVersion) {
        // Parts are concatenated before comparing, so a two-digit part shifts the value, e.g.
        // "1.10.0" is read as 1100.
        return Integer.parseInt(versionName.replace(".", "")) > currentVersion;
    }
}
