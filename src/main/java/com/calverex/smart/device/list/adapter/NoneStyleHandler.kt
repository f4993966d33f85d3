/*
 * Room style handler that does nothing: both view hooks are empty, and value() returns -1.
 * StyleManagerDelegate2 hands out a new one on every change.
 */
package com.calverex.smart.device.list.adapter

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.ui.IRoomStyleHandler

class NoneStyleHandler constructor() : IRoomStyleHandler {
    override fun handleView(
        recyclerView: RecyclerView,
        room: IRoomUIBean,
        observer: RecyclerView.AdapterDataObserver
    ) {

    }

    override fun unHandleView(recyclerView: RecyclerView) {

    }

    override fun name(): String {
        return ""
    }

    override fun value(): Int {
        return -1
    }

}
