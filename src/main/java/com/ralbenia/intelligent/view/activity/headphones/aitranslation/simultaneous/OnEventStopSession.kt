/*
 * Stops recording, then stamps startTime so a restart within delayMs waits first.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

private suspend fun AISimultaneousActivity.onEventStopSession() =
    viewModelOf.stopRecordSuspend().also {
        startTime = System.currentTimeMillis()
    }
