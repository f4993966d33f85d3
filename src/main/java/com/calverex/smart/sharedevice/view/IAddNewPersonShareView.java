package com.calverex.smart.sharedevice.view;

import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;

/** The screen that shares to a new person, as its presenter sees it. */
public interface IAddNewPersonShareView {
    String getFirstDeviceId();

    String getMobile();

    void setMobile(String number);

    void deleteSharedContractSuccess(int pos);

    void queryDevUserListSuccess(ShareDevicesContactListResultBean shareList);

    void queryDevUserListFailed(String msg);

    void setCountry(String country, String code);
}
