/*
 * Provides one timeout at a time that runs a callback on the main thread after a delay and is
 * cancelled when the view model is cleared.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BasePublicViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    /**
     * Holds only the latest pending timeout; each timeoutHandler call replaces it.
     */
    var timeoutJob: Job? = null

    override fun onCleared() {
        cancelTimeout()
    }

    fun cancelTimeout() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    /**
     * 启动超时任务
     */
    fun timeoutHandler(delayTime: Long = 6000, callback: () -> Unit) {
        // Cancelling first makes a new call replace the old one: two calls 2000 ms apart with the
        // 6000 ms default run only the second callback.
        cancelTimeout()
        timeoutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(delayTime)
            // The delay runs on Default; cancelling before it ends skips the callback.
            withContext(Dispatchers.Main) {
                // 回到主线程执行回调
                callback()
            }
        }
    }
}
