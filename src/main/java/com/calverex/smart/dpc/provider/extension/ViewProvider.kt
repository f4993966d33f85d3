package com.calverex.smart.dpc.provider.extension

import android.view.View
import android.view.ViewGroup

/**
 * Makes the item views of a [SimpleAdapter].
 */
interface ViewProvider {
    fun provideItemView(parentLayout: ViewGroup): View

    fun viewInflated(view: View)
}
