/*
 * Exposes two config-driven decisions from a singleton rule. The first is a file-security flag
 * that is read on every access. The second is a random per-call sampling verdict that decides
 * whether native API calls are tracked.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import kotlin.random.Random

object TTTRule : GZLBaseRule("crossPlatform:TTTRule"), Loggable by Tag("TTTRule") {
    private const val KEY_FILE_SECURITY_ENABLED = "openFileSecurity"
    private const val KEY_NATIVE_API_TRACK_SAMPLE_RATE = "sampleRate"
    val isFileSecurityEnabled: Boolean
        get() = getConfigBooleanValue(KEY_FILE_SECURITY_ENABLED, false)

    fun calculateApiTrack(): Boolean {
        // The rate is clamped to 0..99 and compared with a uniform draw from 0..99. For example,
        // rate 30 returns true for draws 0–29, which is about 30% of calls. Rate 0 or a missing
        // key never tracks.
        return (getConfigIntValue(KEY_NATIVE_API_TRACK_SAMPLE_RATE, 0).coerceIn(0, 99).let { rate->
            (0..99).random(Random).let { randomValue ->
                (randomValue < rate).also { result->
                    if (isEnabled(LogType.V)) logV("Calculate API track: sampleRate=$rate, randomValue=$randomValue, enabled=$result")
                }
            }
        })
    }
}
