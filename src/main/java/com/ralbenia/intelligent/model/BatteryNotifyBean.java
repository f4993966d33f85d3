/*
 * Holds one device's battery levels, name, address and model, and turns the levels into a short
 * display string. The layout of that string depends on how DeviceManager classifies the model.
 */
package com.ralbenia.intelligent.model;

import android.text.TextUtils;

import com.base.valvodex.utils.ContextUtil;
import com.base.module_common.manager.DeviceManager;
import com.ralbenia.intelligent.R;

public class BatteryNotifyBean {

    public int deviceType;
    public String leftBattery;
    public String rightBattery;
    public String caseBattery;
    public String name;
    public String mac;
    public String model;

    public String buildBatteryText() {
        // A single-ear model that is not TWS shows only the right value; for example rightBattery
        // "80" gives "R: 80%".
        if (!DeviceManager.INSTANCE.isTwsModel(model) && DeviceManager.INSTANCE.isSingleEarModel(model)) {
            return "R: " + rightBattery + "%";
        } else if (!DeviceManager.INSTANCE.isTwsModel(model)) {
            // Any other non-TWS model labels the right value with a localized string resource read
            // through ContextUtil's context.
            return ContextUtil.getContext().getString(R.string.str_bs_battery) + ": " + rightBattery + "%";
        } else {
            // TWS models add the case value only when caseBattery is non-empty; left "70", case
            // "50", right "80" gives "L: 70%  C: 50%  R: 80%". A null level is printed as "null".
            if (!TextUtils.isEmpty(caseBattery)) {
                return "L: " + leftBattery + "%" + "  C: " + caseBattery + "%" + "  R: " + rightBattery + "%";
            }
            return "L: " + leftBattery + "%" + "  R: " + rightBattery + "%";
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLeftBattery(String leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setCaseBattery(String caseBattery) {
        this.caseBattery = caseBattery;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightBattery(String rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
