/*
 * Wraps a style manager so that switching style toggles the room adapter directly. Size lookups
 * still go to the wrapped manager. Both change overloads ignore the current handler and return a
 * new no-op handler. The grid state is read from the adapter.
 */
package com.calverex.smart.device.list.adapter

import com.calverex.smart.device.list.api.ui.IDeviceStyleManager
import com.calverex.smart.device.list.api.ui.IRoomStyleHandler

internal class StyleManagerDelegate2(
    private val roomAdapter: FragmentRoomAdapter,
    private val real: IDeviceStyleManager
) : IDeviceStyleManager {

    override fun change(): IRoomStyleHandler {
        roomAdapter.change()
        return NoneStyleHandler()
    }

    override fun change(current: IRoomStyleHandler): IRoomStyleHandler {
        return change()
    }

    override fun get(size: Int): IRoomStyleHandler {
        return real[size]
    }

    override fun isGridStyle(): Boolean {
        return roomAdapter.isGridStyle
    }
}
