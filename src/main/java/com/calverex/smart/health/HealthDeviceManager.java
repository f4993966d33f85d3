/*
 * Watches the current home's health-category devices and sends their data-point updates to
 * HealthDataManager instead of the BLE manager's own local processing. startService subscribes to
 * combined device-list updates and then fetches the local category list. Whether that fetch
 * succeeds or fails, init runs: it installs the local-processing filter, deletes visitor data and
 * attaches listeners to the home's devices. A device gets an IThingDevice listener in listenerMap
 * only when its product id is absent from the list LocalPidManager.getWhiteList returns.
 * listenerMap is the shared state that the filter, the removal callback and stopService all read.
 */
package com.calverex.smart.health;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.ble.api.OnDataLocalProcessingListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.bluet.api.BlueCommonService;
import com.calverex.smart.bluet.api.ThingCombineDeviceUpdateListener;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.health.atop.bean.LocalCategoryBean;
import com.calverex.smart.health.atop.bean.LocalConfigBean;
import com.calverex.smart.health.utils.LocalCategoryUtils;
import com.calverex.smart.health.utils.LocalPidManager;
import com.calverex.smart.health.utils.RopeDpManager;
import com.calverex.smart.health.utils.Utils;
import com.calverex.smart.health.utils.WatchDpManager;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IExtDevListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DpsInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDeviceManager {

    private static final String TAG = "health_data_center";

    private static HealthDeviceManager instance;
    /**
     * Keyed by devId. A device's presence here is what makes the local-processing listener claim
     * its data, so entries must be added and removed together with the device listener.
     */
    private final HashMap<String, IThingDevice> listenerMap = new HashMap<>();
    /**
     * Per product id, filled asynchronously by getCategoryConfig. It can still be empty when the
     * first data points arrive, and then onDpUpdate receives a null config.
     */
    private final HashMap<String, LocalConfigBean> localConfigList = new HashMap<>();
    /**
     * Per product id, written once a validate fetch succeeds. stopService does not clear it, so
     * later registrations skip the fetch.
     */
    private final HashMap<String, String> localValidateList = new HashMap<>();
    /**
     * Devices from the last full device list that pass isLocalDataCategory, keyed by devId. It is
     * rebuilt from scratch on every list update.
     */
    private final HashMap<String, DeviceBean> bleList = new HashMap<>();

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * callers share one object.
     */
    public static synchronized HealthDeviceManager getInstance() {
        if (instance == null) {
            instance = new HealthDeviceManager();
        }
        return instance;
    }

    private HealthDeviceManager() {
        L.i(TAG, "HealthDeviceManager");
    }

    /**
     * Registers for list updates before the category fetch. A family list update can therefore
     * attach listeners even before init has run.
     */
    public void startService() {
        L.i(TAG, "startService");
        BlueCommonService blueService = (BlueCommonService) MicroContext.getServiceManager()
                .findServiceByInterface(BlueCommonService.class.getName());
        blueService.registerCombineDeviceListener(blueServiceListener);
        getLocalCategoryList();
    }

    /**
     * Unregisters and forgets every per-device listener. Cached configs and validate results are
     * kept, so they are not fetched again after a restart.
     */
    public void stopService() {
        L.i(TAG, "stopService");
        for (Map.Entry<String, IThingDevice> entry : listenerMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().unRegisterDevListener();
            }
        }
        listenerMap.clear();
        bleList.clear();
        LocalPidManager.getInstance().clear();
    }

    /**
     * Does nothing outside the local country. Otherwise the filter is installed before devices are
     * attached, so no device is in listenerMap while the filter is missing.
     */
    private void init() {
        if (!Utils.isLocalCountry()) {
            return;
        }
        setDataLocalProcessing();
        HealthDataManager.deleteVisitor();
        AbsFamilyService familyService = (AbsFamilyService) MicroContext.getServiceManager()
                .findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null && familyService.getCurrentHomeBean() != null) {
            bleDeviceAddListener(familyService.getCurrentHomeBean().getDeviceList());
        }
    }

    /**
     * init runs on success and on failure alike, so device listeners are attached even when the
     * category list cannot be loaded.
     */
    private void getLocalCategoryList() {
        LocalCategoryUtils.getLocalCategoryList(new LocalCategoryUtils.LocalCategoryCallback() {
            @Override
            public void onSuccess(LocalCategoryBean result) {
                init();
            }

            @Override
            public void onFailure(String error) {
                init();
            }
        });
    }

    /**
     * Collects matching devices and their distinct product ids, then asks for the list in one
     * query. For example, two watches with the same product id give two bleList entries but only
     * one product id in the query.
     */
    private void bleDeviceAddListener(List<DeviceBean> beanList) {
        L.i(TAG, "bleDeviceAddListener beanList:" + beanList.size());
        if (!Utils.isLocalCountry()) {
            L.w(TAG, "===>>>> no LocalCountry");
            return;
        }
        bleList.clear();
        List<String> productIdList = new ArrayList<>();
        for (DeviceBean bean : beanList) {
            if (Utils.isLocalDataCategory(bean)) {
                if (!bleList.containsKey(bean.devId)) {
                    bleList.put(bean.devId, bean);
                }
                if (!productIdList.contains(bean.productId)) {
                    productIdList.add(bean.productId);
                }
            }

        }
        // With no matching device, the list query and all registration are skipped.
        if (bleList.isEmpty()) {
            L.w(TAG, "bleList is 0");
            return;
        }
        // The callback reads bleList when it fires, so a list update that arrives in between
        // changes which devices are registered.
        LocalPidManager.getInstance().getWhiteList(productIdList, list -> {
            for (Map.Entry<String, DeviceBean> entry : bleList.entrySet()) {
                DeviceBean value = entry.getValue();
                if (!list.contains(value.productId)) {
                    registerTransferListener(value);
                    // Only "sb" and "ts" devices get an initial data-point fetch, queued 300 ms
                    // later on the io scheduler. Other categories wait for pushed updates.
                    if (value.getProductBean().getCategory().equals("sb")) {
                        ThreadEnv.io().executeDelay(() ->
                                WatchDpManager.getDp(value.devId), 300L);
                    } else if (value.getProductBean().getCategory().equals("ts")) {
                        ThreadEnv.io().executeDelay(() ->
                                RopeDpManager.getDp(value.devId), 300L);
                    }
                }
            }
        });
    }

    /**
     * Ignores a device that is already in listenerMap, so repeated list updates never attach a
     * second listener.
     */
    private void registerTransferListener(DeviceBean bean) {
        if (bean == null) return;
        String devId = bean.devId;
        if (listenerMap.get(devId) != null) {
            L.w(TAG, "listenerMap devId already exists");
            return;
        }
        L.i(TAG, "registerTransferListener name:" + bean.getName() + ", devId: " + devId + ", pid:" + bean.productId);
        IThingDevice devDevice = ThingOSDevice.newDeviceInstance(devId);
        // The map entry is made before the listener is registered, so the filter claims the
        // device's data from the start.
        listenerMap.put(devId, devDevice);
        devDevice.registerDevListener(iDevListener);
        // Config and validate fetches are per product id, and each runs only while nothing is
        // cached for that product id.
        getCategoryConfig(bean.productId);
        getLocalValidate(bean.productId);
    }

    /**
     * Without a BLE manager no filter is installed, and all device data stays on the default path.
     */
    private void setDataLocalProcessing() {
        L.i(TAG, "setDataLocalProcessing");
        if (Utils.getBleManager() == null) {
            return;
        }
        Utils.getBleManager().registerDataLocalProcessingListener(localProcessingListener);
    }

    /**
     * A failed fetch leaves the product id uncached, so the next registration of that product
     * tries again.
     */
    private void getCategoryConfig(String productId) {
        if (localConfigList.get(productId) == null) {
            LocalCategoryUtils.getCategoryConfig(productId, new LocalCategoryUtils.LocalCategoryConfigCallback() {
                @Override
                public void onSuccess(LocalConfigBean result) {
                    localConfigList.put(productId, result);
                    L.w(TAG, "localConfigList size:" + localConfigList.size());
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    private void getLocalValidate(String productId) {
        if (localValidateList.get(productId) == null) {
            LocalCategoryUtils.getLocalValidate(productId, new IThingResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    localValidateList.put(productId, result);
                    L.w(TAG, "getLocalValidate size:" + localConfigList.size());
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * A full list update rebuilds the registrations. A deletion is not handled here: listeners are
     * dropped through onRemoved instead.
     */
    private final ThingCombineDeviceUpdateListener blueServiceListener = new ThingCombineDeviceUpdateListener() {
        @Override
        public void onFamilyDeviceListUpdate(long homeId, List<DeviceBean> list) {
            L.i(TAG, "blueServiceListener onFamilyDeviceListUpdate size: " + list.size());
            bleDeviceAddListener(list);
        }

        @Override
        public void onDeviceAdd(DeviceBean deviceBean) {
            L.d(TAG, "onDeviceAdd:" + deviceBean.getName() + ", devID:" + deviceBean.devId + ", pid:" + deviceBean.productId);
            // A single added device is checked against the list on its own. It is not put in
            // bleList and gets no initial data-point fetch.
            if (Utils.isLocalDataCategory(deviceBean)) {
                List<String> productIdList = new ArrayList<>();
                productIdList.add(deviceBean.productId);
                LocalPidManager.getInstance().getWhiteList(productIdList, value -> {
                    if (!value.contains(deviceBean.productId)) {
                        registerTransferListener(deviceBean);
                    }
                });
            }
        }
        @Override
        public void onDeviceDelete(String devId) {

        }
    };

    /**
     * For a device in listenerMap, the listener reports local processing and returns null from the
     * filter, so the raw data goes no further. Other devices' data passes through unchanged.
     */
    private final OnDataLocalProcessingListener localProcessingListener = new OnDataLocalProcessingListener() {
        @Override
        public boolean isBigDataLocalProcess(String devId) {
            return listenerMap.containsKey(devId);
        }

        @Override
        public String filterLocalProcessingData(String devId, String orgData) {
            if (listenerMap.containsKey(devId)) {
                return null;
            } else {
                return orgData;
            }
        }
    };

    private final IExtDevListener iDevListener = new IExtDevListener() {
        @Override
        public void onDpUpdate(String devId, DpsInfoBean dpsInfoBean) {
            if (dpsInfoBean != null) {
                L.i(TAG, "onDpUpdate" + JSON.toJSONString(dpsInfoBean));
                if (Utils.getDataInstance() != null) {
                    DeviceBean bean = Utils.getDataInstance().getDeviceBean(devId);
                    if (bean != null) {
                        HealthDataManager.onDpUpdate(devId, bean.getProductBean().getCategory(), dpsInfoBean, localConfigList.get(bean.productId));
                    }
                }
            }
        }

        @Override
        public void onRemoved(String devId) {
            if (listenerMap.get(devId) != null) {
                IThingDevice bizBean = listenerMap.get(devId);
                if (bizBean != null) {
                    bizBean.unRegisterDevListener();
                }
                listenerMap.remove(devId);
            }
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            L.i(TAG, "online: " + online);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            L.i(TAG, "onNetworkStatusChanged status: " + status);
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            L.i(TAG, "onDevInfoUpdate: " + devId);
        };
    };
}
