/*
 * Suspends, polling every 100 ms, until the chat websocket singleton reports connected; it returns
 * only true.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.base.module_common.ai.BsChatSingleton

import kotlinx.coroutines.delay

suspend fun AiTuningViewModel.waitForWsConnected(): Boolean {
    while (!BsChatSingleton.getInstance().wsChartIsConnect()) {
        delay(100)
    }
    return true
}
