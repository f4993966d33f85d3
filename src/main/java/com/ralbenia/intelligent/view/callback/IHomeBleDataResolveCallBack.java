/*
 * Declares resolvers that turn BLE lists, commands, device data, status strings and the full home
 * list into home fragment updates, sharing caller-owned device maps, raw lists and a connect
 * Handler across calls.
 */
package com.ralbenia.intelligent.view.callback;

import android.content.Context;
import android.os.Handler;

import com.base.valvodex.router.provider.ControlServices;
import com.ralbenia.intelligent.view.HomeFragment;

import java.util.List;
import java.util.Map;

public interface IHomeBleDataResolveCallBack {

    /**
     * Collections here are raw types, so element types go unchecked at compile time; callers must
     * pass what the implementation expects.
     */
    void resolveBleList(final List bleList, Handler bleHandler);
    void resolveCommand(final String bleData, String tagLO01Device, HomeFragment homeFragment, Map bleDevicesMap, Handler bleConnectHandler, IHomeFragmentCallBack homeFragmentCallBack, List bleList, boolean flag);
    void resolveDevices(List homeAllBean, IHomeFragmentCallBack iHomeFragmentCallBack, Map bleDevicesMap, Handler bleConnectHandler, String serial, boolean isDevice);
    void resolveDeviceData(String deviceData, HomeFragment homeFragment, Map map, Handler bleConnectHandler, IHomeFragmentCallBack homeFragmentCallBack, List bleList, boolean showBleNotice);
    void resolveAll(Context context, HomeFragment homeFragment, List allHome, Handler bleConnectHandler, IHomeFragmentCallBack homeFragmentCallBack, ControlServices deviceApi, Map screenMap, Map screenSelectMap, Map connectServiceMap);
    void resolveStatus(String deviceStatus, List devicesDTOList, Handler bleConnectHandler,  Map devicesConnectMap);

}
