/*
 * Holds Looper helpers that work through reflection, along with a check of the device brand.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Build
import android.os.Looper
import java.util.Locale

object LooperCompat {
    fun setupLooper(looper: Looper) {
    }

    private fun disableSlowLog(looper: Looper) {
        try {
            val c = looper.javaClass;
            // Looks up setSlowLogThresholdMs(long, long) through reflection. Where the method is
            // absent or cannot be reached, the exception is swallowed and the looper is left as it
            // was.
            val setSlowLog = c.getMethod(
                "setSlowLogThresholdMs",
                java.lang.Long.TYPE,
                java.lang.Long.TYPE
            );
            setSlowLog.invoke(looper, -1L, -1L);
        } catch (ignore: Exception) {

        }
    }

    private fun isLenovoOrTCL(): Boolean {
        // Brand and manufacturer are lowercased with Locale.ROOT, so the substring match does not
        // depend on the device language. A match of either field against either name returns true.
        val brand =
            if (Build.BRAND != null) Build.BRAND.lowercase(Locale.ROOT) else "";
        val manufacturer: String =
            if (Build.MANUFACTURER != null) Build.MANUFACTURER.lowercase(Locale.ROOT) else "";
        return brand.contains("lenovo") || manufacturer.contains("lenovo")
                || brand.contains("tcl") || manufacturer.contains("tcl");
    }
}
