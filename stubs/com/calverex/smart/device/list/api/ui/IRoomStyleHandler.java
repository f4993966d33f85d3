// Stand-in for the device SDK's device list: lays a room's list out in one style (grid, list, none).
package com.calverex.smart.device.list.api.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.api.bean.IRoomUIBean;

public interface IRoomStyleHandler {
    void handleView(RecyclerView recyclerView, IRoomUIBean room, RecyclerView.AdapterDataObserver observer);

    void unHandleView(RecyclerView recyclerView);

    String name();

    int value();
}
