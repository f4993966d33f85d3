package com.calverex.smart.activator.search.result.ui.inter;

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean;
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum;
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean;
import com.calverex.smart.sdk.bean.WiFiScanResult;

import java.util.List;

import kotlin.Pair;

/** The search result page as its presenter drives it: the device rows, their states and the Wi-Fi asked for. */
public interface ISearchDeviceListView {
    void chooseBleWiredConnectType();

    void findDevice(ThingDisplayActiveBean bean);

    /** Rows that can still be added or activated. */
    List<ThingDisplayActiveBean> getAllAvailableData();

    /** Device rows still in play (not completed, no title rows). */
    List<ThingDisplayActiveBean> getAllData();

    List<ThingDisplayActiveBean> getSuccessData();

    String getPageName();

    ThingDeviceActiveModeEnum getCurrentBlueToothActiveModeType();

    String getToken();

    boolean isClickSkip();

    void setClickSkip(boolean skip);

    void itemCancelEffect(List<ThingDisplayActiveBean> beanList);

    void itemFailureEffect(List<ThingDisplayActiveBean> beanList);

    void itemInfoEdit(ThingDisplayActiveBean bean);

    void itemLoadingEffect(List<ThingDisplayActiveBean> beanList);

    void itemPauseEffect(List<ThingDisplayActiveBean> beanList);

    void itemProcessEffect(List<ThingDisplayActiveBean> beanList, int timeout);

    /** Starts the rows' countdown with the pairing kit's default time, 120 seconds. */
    default void itemProcessEffect(List<ThingDisplayActiveBean> beanList) {
        itemProcessEffect(beanList, 120);
    }

    void itemRetryEffect(List<ThingDisplayActiveBean> beanList);

    void itemRetryWifiEffect(List<ThingDisplayActiveBean> beanList);

    void itemStartEffect(List<ThingDisplayActiveBean> beanList);

    void itemStepChangedEffect(Pair<Integer, String> step);

    void itemSuccessEffect(ThingDisplayActiveBean bean);

    void itemWarningEffect(ThingDisplayActiveBean bean);

    /** Asks for the Wi-Fi again for the device, from the networks it reports; isRetryPwd keeps the chosen network. */
    void retryWiFiInput(ThingDisplayActiveBean dev, List<ThingActiveWifiInfoBean> list, Boolean isRetryPwd);

    default void retryWiFiInput(ThingDisplayActiveBean dev, List<ThingActiveWifiInfoBean> list) {
        retryWiFiInput(dev, list, null);
    }

    void openWifiChoose(List<WiFiScanResult> wifiList, boolean isPlugPlay, boolean isPlugPlayActiveQuery);

    void requestWifiInfo(boolean isPnp, boolean is5G, boolean isBlueWiredDevice);

    default void requestWifiInfo(boolean isPnp, boolean is5G) {
        requestWifiInfo(isPnp, is5G, false);
    }

    /** Forgets the Wi-Fi name and password given so far. */
    void resetWifiInfo();

    void updateData(ThingDisplayActiveBean bean);

    String wifiName();

    String wifiPassword();
}
