package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.valvodex.base.AppManager
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil

import io.mimi.sdk.core.MimiCore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MimiLogicViewModel {

    //退出mimi
    fun exitMimi() {
        // Launched in GlobalScope, so it is not cancelled with any screen.
        GlobalScope.launch {
            MimiCore.f.g().g()
        }
    }

    private fun showErrorToast(errorId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            EarSetFailedUtil.apply {
                showSetFailedPopWindow(AppManager.instance.currentActivity(), deviceDto()?.model, deviceDto()?.sn, "", errorId)
            }
        }
    }

    //data的第4、5位为错误码，01时不提示
    fun showErrorToastAndCloseMimi(data: String?) {
        GlobalScope.launch {
            val errorIdStartIndex = 4
            // Error code is chars 4–5; for "A1B2C3D4", substring(4, 6) gives "C3". Null or shorter
            // than 6 chars returns silently.
            val failedId = data?.takeIf { it.length >= errorIdStartIndex + 2 }
                ?.run { substring(errorIdStartIndex, errorIdStartIndex + 2) } ?: return@launch
            // "01" shows no popup and leaves the session state unchanged.
            if (failedId == "01") {
            } else {
                updateSessionState(false)
                // Session state is cleared off the main thread; only the popup switches to Main.
                withContext(Dispatchers.Main) {
                    EarSetFailedUtil.apply {
                        showSetFailedPopWindow(AppManager.instance.currentActivity(), deviceDto()?.model, deviceDto()?.sn, "", failedId)
                    }
                }
            }
        }
    }
}
