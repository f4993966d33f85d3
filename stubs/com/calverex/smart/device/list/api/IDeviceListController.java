// Stand-in for the device SDK's device-list API: the host of the device list, which handles its actions.
package com.calverex.smart.device.list.api;

import androidx.fragment.app.FragmentActivity;

public interface IDeviceListController {
    FragmentActivity getActivity();

    void onAddDeviceClick();
}
