/*
 * Extends INavigatorSpec with a navigateTo that takes a type, animation type and callback, plus a
 * slide-in-bottom animation constant.
 */
package com.zenlanex.smart.gzlminiapp.core.api.navigator

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback

interface INavigatorSpec2 : INavigatorSpec {
    fun navigateTo(url: String?, type: String?, animType: String?, callback: IChannelCallback)

    companion object {
        const val ANIM_SLIDE_IN_BOTTOM = "slide-in-bottom"
    }
}
