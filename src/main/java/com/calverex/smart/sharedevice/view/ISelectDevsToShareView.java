package com.calverex.smart.sharedevice.view;

import com.calverex.smart.sharedevice.bean.HomeWrapperBean;
import com.calverex.smart.sharedevice.bean.ShareDeviceUIBean;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.List;

/** The screen that picks devices to share, as its presenter sees it. */
public interface ISelectDevsToShareView {
    void updateDeviceShareList(HomeWrapperBean bean);

    /** The home's rooms and the devices that can be picked. */
    void updateData(List<RoomUIBean> roomUIBeans, List<ShareDeviceUIBean> devices);
}
