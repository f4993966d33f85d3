package com.calverex.smart.sharedevice.view;

/** The share screen as its presenter sees it. */
public interface IAddShareMainView {
    /** How many accounts the link now being made is for. */
    String getSharedNum();

    void refreshShareCount(int share_count);

    void setDeviceCanSharedCount(Long count);

    void sharedDeviceFailed(String code, String error);

    void sharedDeviceSuccess();
}
