package com.zenlanex.smart.gzlminiapp.core.api.pullrefresh

/**
 * A mini-app page host that can start and stop its pull-down refresh and tell whether it shows a
 * given mini app.
 */
interface IUniScrollManagerSpec {
    fun startPullDownRefresh(miniAppId: String?)

    fun stopPullDownRefresh(miniAppId: String?)

    fun isCurrentMiniAppFragment(miniAppId: String?): Boolean

    fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean
}
