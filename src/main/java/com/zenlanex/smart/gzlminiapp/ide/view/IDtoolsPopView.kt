package com.zenlanex.smart.gzlminiapp.ide.view

import android.view.View

/** The floating view that shows the IDE link's state over debug pages, and can be dragged. */
interface IDtoolsPopView {
    fun getView(): View

    fun updateStatus(status: MQTTConnectStatus)

    /** Places the view at these bounds in its parent. */
    fun setLayout(l: Int, t: Int, r: Int, b: Int)

    /** Puts the view back where it was last placed; false if it has no place yet. */
    fun restorePosition(): Boolean

    fun destroy()
}
