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

    /** The accounts a device group is shared with. */
    void queryGroupSharedUserList(long groupId, IThingResultCallback<List<com.calverex.smart.home.sdk.bean.SharedUserInfoBean>> callback);

    /** The accounts that shared devices to this one. */
    void queryShareReceivedUserList(IThingResultCallback<List<com.calverex.smart.home.sdk.bean.SharedUserInfoBean>> callback);

    /** What one account shared to this one. */
    void getReceivedShareInfo(long memberId, IThingResultCallback<com.calverex.smart.home.sdk.bean.ShareReceivedUserDetailBean> callback);

    /** Drops all that one account shared to this one. */
    void removeReceivedUserShare(long memberId, IResultCallback callback);

    /** Stops sharing with one account. */
    void removeUserShare(long memberId, IResultCallback callback);

    /** Stops sharing a device group with one account. */
    void removeGroupShare(long groupId, long memberId, IResultCallback callback);

    /** Renames, for this account, an account that shared to it. */
    void renameReceivedShareNickname(long memberId, String name, IResultCallback callback);

    /** Shares devices to an account given by country code and account name. */
    void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds,
                            IThingResultCallback<com.calverex.smart.home.sdk.bean.SharedUserInfoBean> callback);

    /** Shares a device group to an account given by country code and account name. */
    void addShareUserForGroup(long homeId, String countryCode, String userAccount, long groupId, IResultCallback callback);
}
