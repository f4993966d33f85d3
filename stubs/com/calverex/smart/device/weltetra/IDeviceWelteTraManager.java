// Stand-in for the device SDK's linkage-group manager interface, as its implementation in weltetra/ overrides it.
package com.calverex.smart.device.weltetra;

import com.calverex.smart.android.network.Business;

public interface IDeviceWelteTraManager {
    void onDestroy();

    void getDeviceSupportWelteTraDps(String deviceId, Business.ResultListener<?> listener);

    void queryWelteTraGroupInfo(String deviceId, long gid, Business.ResultListener<?> listener);

    void queryWelteTraGroupInfo(String deviceId, int dpId, long gid, Business.ResultListener<?> listener);

    void getBoundWelteTraGroupInfo(String deviceId, String sourceDevId, String sourceDpId, String sourceDpType, long gid, Business.ResultListener<?> listener);

    void updateWelteTraGroup(String groupExpr, long gid, Business.ResultListener<?> listener);

    void enableWelteTraGroup(long welteTraId, long gid, Business.ResultListener<?> listener);

    void disableWelteTraGroup(long welteTraId, long gid, Business.ResultListener<?> listener);

    void getSupportWelteTraGroupDeviceList(long gid, Business.ResultListener<?> listener);

    void updateDeviceSyncControlGroup(long gid, String deviceIds, long fromMcId, long toMcId, Business.ResultListener<?> listener);

    void getPidListOfSupportBLE1(Business.ResultListener<?> listener);

    void getDeviceDpI18N(String deviceId, long gid, Business.ResultListener<?> listener);
}
