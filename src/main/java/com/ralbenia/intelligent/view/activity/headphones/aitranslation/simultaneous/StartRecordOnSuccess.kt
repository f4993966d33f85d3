/*
 * Starts translation for a role, waiting first if recording stopped too recently, then starting
 * the session and recording on the IO dispatcher.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import com.base.module_common.extension.classSimpleName
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun AISimultaneousActivity.startRecordOnSuccess(scope: CoroutineScope, role: Int) {
    Logger.d("${scope.classSimpleName} start translation")
    // sleep to avoid mic occupied issue
    if (System.currentTimeMillis() - startTime < delayMs) {
        Logger.d("${scope.classSimpleName} wait to avoid mic occupied issue")
        // Waits the whole delayMs, not the remainder: stopped 200 ms ago with delayMs of 1000, it
        // still waits 1000 ms.
        delay(delayMs)
    }
    withContext(Dispatchers.IO) {
        startSessionAndRecordAsync(role)
    }.run {
        Logger.d("${scope.classSimpleName} start session and record success = $this")
        // The role is published only when the start reports success, after withContext has
        // returned to the calling context.
        if (this) viewModelOf.roleLiveData.value = role
    }
}
