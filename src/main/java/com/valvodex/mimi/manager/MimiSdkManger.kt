/*
 * Starts the Mimi SDK with values chosen by a debug flag. The flag switches SDK logging, and it
 * selects the development or release client name and API key. initSdk sets allowAnonymousUserOnly,
 * which MimiAuthManager.loginAnonymousUser needs in order to get past its first check. It also
 * sets a 500 ms debounce for profile personalization UI controls.
 */
package com.valvodex.mimi.manager

import android.content.Context
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiProfilePersonalizationConfiguration
import io.mimi.sdk.core.UiControlDebounceBehavior
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MimiSdkManger {
    companion object {
        fun setLogEnabled(isDebug:Boolean){
            MimiLog.setEnabled(isDebug)
        }

        fun getApiClientName(isDebug:Boolean): String {
            return if (isDebug) "YOUR_MIMI_CLIENT_NAME_DEV" else "YOUR_MIMI_CLIENT_NAME"
        }

        fun getApiKey(isDebug:Boolean):String{
            return if (isDebug) "YOUR_MIMI_API_KEY_DEV" else "YOUR_MIMI_API_KEY"
        }

        fun initSdk(context: Context,isDebug: Boolean){
            // The log setting is applied before start, so it is already in place while the SDK
            // starts.
            setLogEnabled(isDebug)
            val config = MimiConfiguration(
                allowAnonymousUserOnly = true,
                mimiProfilePersonalizationConfiguration = MimiProfilePersonalizationConfiguration(
                    uiControlDebounceBehavior = UiControlDebounceBehavior.Debounce(
                        interval = 500.toDuration(DurationUnit.MILLISECONDS),
                    ),
                ),
            )
            MimiCore.instance.start(
                context,
                getApiClientName(isDebug),
                getApiKey(isDebug),
                config,
            )
        }
    }
}
