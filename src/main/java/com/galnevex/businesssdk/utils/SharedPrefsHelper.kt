/*
 * Wraps one named SharedPreferences file, opened once at construction with the given mode (private
 * by default), for string reads and for long or string writes.
 */
package com.galnevex.businesssdk.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsHelper(context: Context, prefsName: String, mode: Int = Context.MODE_PRIVATE) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(prefsName, mode)
    
    fun getString(key: String, defaultValue: String): String {
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }
    
    fun putLong(key: String, value: Long) {
        // apply() updates memory at once and writes to disk asynchronously, so write failures are
        // not reported here.
        sharedPreferences.edit().putLong(key, value).apply()
    }
    
    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
