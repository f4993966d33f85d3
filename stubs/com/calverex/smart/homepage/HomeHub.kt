// Stand-in for the device SDK's home hub API (the "+" menu of the home page and its entries).
package com.calverex.smart.homepage

import android.content.Context
import android.view.View
import com.calverex.smart.api.service.MicroService

/** One entry of a hub menu. */
interface IHomeHubItem {
    val isEnabled: Boolean
    val icon: Int
    fun getTintColor(context: Context): Int
    fun getClickListener(): View.OnClickListener
    fun uniqueId(): String
    fun getContentDesc(): String
    fun getName(): String
}

abstract class AbsHomeHubService : MicroService() {
    abstract fun registerHubItem(hubName: String, item: IHomeHubItem)
    abstract fun showHub(context: Context, hubName: String, anchor: View)
}
