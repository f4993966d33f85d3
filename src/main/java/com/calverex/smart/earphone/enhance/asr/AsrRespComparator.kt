/*
 * Remembers the last ASR text for each requestId and phase, keyed as "requestId_phase", to detect
 * repeated responses.
 */
package com.calverex.smart.earphone.enhance.asr

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object AsrRespComparator {

    private val cache = ConcurrentHashMap<String, String>()

    /**
     * The first text for a key is stored and returns false; after that, equal text returns true
     * and different text replaces the stored one.
     */
    fun sameWithLast(requestId: String, phase: Int, text: String): Boolean {
        val key = "${requestId}_$phase"
        val last = cache[key]
        if (last == null) {
            cache[key] = text
            return false
        }
        val same = TextUtils.equals(last, text)
        if (!same) {
            cache[key] = text
        }
        return same
    }

    fun peek(requestId: String, phase: Int): String {
        return cache["${requestId}_$phase"] ?: ""
    }

    fun remove(requestId: String, phase: Int) {
        cache.remove("${requestId}_$phase")
    }
}
