package com.calverex.smart.activator.input.wifi.presenter

/**
 * What the Wi-Fi list page asks its presenter about the page: the titles, and which buttons and
 * entries show.
 */
interface IViewStatus {
    fun titleName(): String

    fun secondTitleName(): String

    fun refreshFinishTitleName(): String?

    fun chooseOtherHotSpotVisible(): Boolean

    fun manualInputVisiable(): Boolean

    fun notFindMyWifiVisible(): Boolean

    fun refreshButtonVisible(): Boolean

    fun skipWifiInputVisible(): Boolean

    fun toolBarLeftActionButtonVisible(): Boolean

    fun toolBarRightActionButtonVisible(): Boolean
}
