// Stand-in for the device SDK's device-share API: the share calls the app makes.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.List;

public interface IThingHomeDeviceShare {
    /** Drops a device that another account shared to this one. */
    void removeReceivedDevShare(String devId, IResultCallback callback);

    /** How many accounts the device is shared with. */
    void queryDevShareUserCount(String devId, IThingResultCallback<Integer> callback);

    /** How many accounts the device may be shared with; -1 for no limit. */
    void queryDevShareLimit(String devId, IThingResultCallback<Long> callback);

    /** The names of the accounts the device is shared with. */
    void queryDevShareUserList(String devId, IThingResultCallback<List<String>> callback);

    /** Shares the device to an account of this app. */
    void addShareUserForDev(String devId, String account, IResultCallback callback);

    /** A link through which up to {@code count} accounts can take the device. */
    void createDevShareLink(String devId, int channel, int count, IThingResultCallback<String> callback);
}
