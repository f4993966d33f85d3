/*
 * Reports a rewarded ad flow that spans several rounds. It covers status fetched or failed, each
 * finished play by round and play index, the final total, loading changes and load failures.
 */
package com.calverex.smart.advertisement.admob.api

import com.calverex.smart.advertisement.admob.api.bean.RewardedPlayStatus

/**
 * 激励广告串联多次播放流程的监听接口
 */
interface IRewardedPlayFlowListener {

    fun onPlayStatusFetched(status: RewardedPlayStatus)

    fun onPlayStatusFetchFailed(errorCode: String, errorMsg: String)

    fun onSinglePlayCompleted(currentRound: Int, currentPlayInRound: Int)

    fun onPlayFlowCompleted(totalPlaysCompleted: Int)

    fun onLoadingStateChanged(isLoading: Boolean)

    fun onAdLoadFailedInFlow(errorMsg: String)
}
