package com.zenlanex.smart.gzlminiapp.core.api.navigator

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback

/**
 * Page navigation of a mini app container, as the navigation APIs ask for it.
 */
interface INavigatorSpec {
    fun navigateTo(url: String?, type: String?, callback: IChannelCallback)

    fun navigateBack(url: String?, delta: Int?, callback: IChannelCallback)

    fun redirectTo(url: String?, callback: IChannelCallback)

    fun switchTab(url: String?, callback: IChannelCallback)

    fun reLaunch(url: String?, callback: IChannelCallback)
}
