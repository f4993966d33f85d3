/*
 * Maps an order status code to its localized label, read from the application context. Codes 0 to
 * 5 each have a label, and any other code gives an empty string.
 */
package com.valvodex.mall.utils

import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R

class OrderUtils {
    companion object {
        fun getStatusText(statusCode: Int): String {
            return when (statusCode) {
                // The !! throws if the application context has not been set before this is called.
                0 -> BaseApplication.getAppContext()!!.getString(R.string.bos_all)
                1 -> BaseApplication.getAppContext()!!.getString(R.string.bos_2be_paid)
                2 -> BaseApplication.getAppContext()!!.getString(R.string.bos_2be_delivered)
                3 -> BaseApplication.getAppContext()!!.getString(R.string.bos_2be_received)
                4 -> BaseApplication.getAppContext()!!.getString(R.string.bos_completed)
                5 -> BaseApplication.getAppContext()!!.getString(R.string.bos_cancelled)
                else -> ""
            }
        }
    }
}
