/*
 * Backs DataStore with a private SharedPreferences file and stores every value as a string.
 */
package io.mimi.sdk.core.securestore

import android.content.Context
import android.content.SharedPreferences

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.applyEdit

@MsdkInternalApi
public class SharedPreferencesDataStore(
    private val sharedPreferences: SharedPreferences,
) : DataStore {
    /**
     * Passes null as the default, so a key that was never set reads back as null.
     */
    override fun get(key: String): String? = sharedPreferences.getString(key, null)

    override fun set(key: String, value: String) = sharedPreferences.applyEdit { putString(key, value) }

    override fun delete(key: String) = sharedPreferences.applyEdit { remove(key) }

    companion object {
        val charset = Charsets.ISO_8859_1

        /**
         * Opens the "mimi_core" preferences in MODE_PRIVATE, so every call within the same app
         * reaches one shared file.
         */
        fun create(context: Context): DataStore =
            SharedPreferencesDataStore(
                context.getSharedPreferences("mimi_core", Context.MODE_PRIVATE),
            )
    }
}
