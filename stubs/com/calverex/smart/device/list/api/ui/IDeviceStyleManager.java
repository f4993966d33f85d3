// Stand-in for the device SDK's device-list style manager: the layout style (grid, list) of the rooms' lists.
package com.calverex.smart.device.list.api.ui;

public interface IDeviceStyleManager {
    IRoomStyleHandler change();

    IRoomStyleHandler change(IRoomStyleHandler current);

    IRoomStyleHandler get(int size);

    boolean isGridStyle();
}
