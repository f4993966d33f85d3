/*
 * Waits delayTime on Dispatchers.Default, then runs callback back in the caller's coroutine
 * context.
 */
package com.ralbenia.intelligent.view.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun delayExecute(callback: () -> Unit, delayTime: Long) {
    withContext(Dispatchers.Default) {
        delay(delayTime)
    }
    callback()
}
