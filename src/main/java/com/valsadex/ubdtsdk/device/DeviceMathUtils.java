/*
 * Maps the host app's package name to a Factory, then uses it to decide which device identity
 * pairs that app may list and whether a device talks the old protocol. getFactoryForPackage is the
 * shared lookup; an unknown package gives null, which both other methods handle as the default
 * case.
 */
package com.valsadex.ubdtsdk.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceMathUtils {

    public enum Factory {
        Valsadex,
        Beisi,
        Ugreen,
        Diansi,
        Anker,
        Momax,
        Zxw
    }
    public static final Factory cUseFactory = Factory.Beisi;

    // 根据包名和设备信息判断是否使用旧协议
    public static boolean checkProtocol(String packageName, String manufacturer, String product) {
        Factory factoryForPackage = getFactoryForPackage(packageName);
        // Ugreen and Anker apps always get false, meaning the new protocol; a Beisi app gets it
        // only when the manufacturer or product is exactly "Valvodex Charging Device". Every other
        // case, including a null factory, returns true, which UBDTImp stores as oldProtocol.
        if (factoryForPackage == Factory.Ugreen || factoryForPackage == Factory.Anker) {
            return false;
        } else if (factoryForPackage == Factory.Beisi && ("Valvodex Charging Device".equals(manufacturer) || "Valvodex Charging Device".equals(product))) {
            return false;
        }

        return true;
    }

    public static List<DeviceMathBean> getDeviceMatchForPackage(String packageName) {
        List<DeviceMathBean> deviceList = new ArrayList<>();
        // Each pair is (manufacturer, product) as read by UBDTImp.checkDeviceLegal: when both
        // strings are equal, a match on either field is enough; otherwise both must match.
        Factory factory = getFactoryForPackage(packageName);
        if (factory == Factory.Ugreen) {
            deviceList.add(new DeviceMathBean("UGREEN", "PB"));
            return deviceList;
        } else if (factory == Factory.Anker) {
            deviceList.add(new DeviceMathBean("Anker", "Charging Device"));
            return deviceList;
        } else if (factory == Factory.Beisi) {
            deviceList.add(new DeviceMathBean("superbattery", "superbattery"));
            deviceList.add(new DeviceMathBean("Valvodex Charging Device", "Valvodex Charging Device"));
            return deviceList;
        }
        // Diansi, Momax, Zxw and unknown packages (null factory) fall through to this default pair
        // list.
        deviceList.add(new DeviceMathBean("superbattery", "superbattery"));
        deviceList.add(new DeviceMathBean("iPower Bank", "iPower Bank"));

        return deviceList;
    }

    public static Factory getFactoryForPackage(String packageName) {
        // The literal comes first in each comparison, so a null packageName falls through to null
        // without throwing.
        if ("com.valvodex.intelligent".equals(packageName) || "www.valvodex.com.ValvodexAPPTest".equals(packageName)) {
            return Factory.Beisi;
        } else if ("com.ugreen.iot.connect".equals(packageName) || "com.ugreen.iot.cmdtest".equals(packageName) || "com.ugreen.aiot.connect".equals(packageName)) {
            return Factory.Ugreen;
        } else if ("com.anker.charging".equals(packageName)) {
            return Factory.Anker;
        } else if ("com.zeqisz.diansi".equals(packageName)) {
            return Factory.Diansi;
        } else if ("com.momax.rechargehub".equals(packageName)) {
            return Factory.Momax;
        } else if ("net.loowoko.pinqiu".equals(packageName)) {
            return Factory.Zxw;
        }
        return null;
    }


}
