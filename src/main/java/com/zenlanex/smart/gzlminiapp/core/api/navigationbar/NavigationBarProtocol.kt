package com.zenlanex.smart.gzlminiapp.core.api.navigationbar

/** Result of a navigation bar change. */
interface VoidCallBack {
    fun success()

    fun fail()

    fun complete() {}
}

/** How a navigation bar colour change is animated. */
class AnimPropObject

/** The navigation bar of a mini app page, as the page's APIs change it. */
interface NavigationBarProtocol {
    fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?)

    fun setNavigationBarColor(frontColor: String?, backgroundColor: String?, animation: AnimPropObject?, callBack: VoidCallBack?)

    /** Changes the colours with the animation; callBack hears whether anything changed (1) or not. */
    fun setNavigationBarColorAnim(
        frontColor: String?, backgroundColor: String?, animation: AnimPropObject?,
        resultCallback: VoidCallBack?, callBack: ((isChange: Int?) -> Unit)?
    )

    fun hideHomeButton(callBack: VoidCallBack?)

    fun showNavigationBarLoading(callback: VoidCallBack?)

    fun hideNavigationBarLoading(callBack: VoidCallBack?)
}
