// Stand-in for the device SDK's device-share manager interface: the share cloud calls the app makes.
// The app's own DeviceShareManager (package device.share) implements it; its requests go through the Business stand-in.
package com.calverex.smart.device.share;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.share.bean.AcceptShareRequestBean;
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.share.bean.ShareShortLinkResult;
import com.calverex.smart.device.share.bean.SharedUserInfoListBean;
import com.calverex.smart.device.share.bean.ShortLinkScanBean;

public interface IDeviceShareManager {
    void onDestroy();

    void updateSharedDeadline(long relationId, String resId, int shareType, int shareMode, long shareEndTime,
                              Business.ResultListener<Boolean> listener);

    void queryShareDeviceContactListByPage(int page, int pageSize,
                                           Business.ResultListener<ShareDevicesContactListResultBean> listener);

    void acceptSharedDevice(AcceptShareRequestBean request, Business.ResultListener<Boolean> listener);

    void queryDeviceSharedUserList(String resId, int shareType, int page, int pageSize,
                                   Business.ResultListener<SharedUserInfoListBean> listener);

    void createShareLink(String resId, int resType, long spaceId, int shareSource, int shareCount,
                         Business.ResultListener<ShareDeviceLinkResultBean> listener);

    void checkDeviceIsSupportShare(String resId, int shareType, Business.ResultListener<Boolean> listener);

    void deleteSharedContact(String hideUserId, Business.ResultListener<Boolean> listener);

    void parseShortLinkScanResult(String code, Business.ResultListener<ShortLinkScanBean> listener);

    void querySharedCount(String resId, int shareType, Business.ResultListener<Long> listener);

    void parseSharedDeviceLinkResult(String shortCode, Business.ResultListener<ShareShortLinkResult> listener);
}
