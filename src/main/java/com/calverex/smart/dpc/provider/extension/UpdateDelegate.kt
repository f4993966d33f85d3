package com.calverex.smart.dpc.provider.extension

import android.view.View

/**
 * Shows one item's data on its view.
 */
interface UpdateDelegate<T> {
    fun bindView(position: Int, view: View, data: T)
}
