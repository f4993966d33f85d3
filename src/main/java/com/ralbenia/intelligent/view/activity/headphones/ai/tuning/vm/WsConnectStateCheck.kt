/*
 * Reports the connection state from BsChatSingleton to callBack, and closes the dialog first when
 * context is an AiTranslationActivity.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import android.content.Context
import com.base.module_common.ai.BsChatSingleton
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun wsConnectStateCheck(context: Context, callBack: ((Boolean) -> Unit)) {
    // Wait up to 10 s for the chat connection before reporting its state
    withTimeoutOrNull(10000) {
        connectedCheck()
    }
    if (context is AiTranslationActivity) {
        context.dismissDialog()
    }
    // The state is read after this 500 ms pause, even when the 10 s wait ended by timeout.
    delay(500)
    callBack.invoke(BsChatSingleton.instance.wsChartIsConnect())
}
