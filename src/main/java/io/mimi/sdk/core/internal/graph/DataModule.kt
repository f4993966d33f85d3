/*
 * Provides the core's persistence objects, all tied to one Context. A DataStore is created from
 * that context, and the auth, group and base-URL stores are built on top of it. The param cache
 * uses its own preferences file instead. Each lazily held value is created once, on first access,
 * through lazyLogged, so later reads return the same instance.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import android.content.SharedPreferences
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.internal.api.resolution.cache.PersistentBaseUrlStorageBroker
import io.mimi.sdk.core.internal.processing.basic.persistence.ParamCache
import io.mimi.sdk.core.internal.processing.basic.persistence.SharedPrefsParamCache
import io.mimi.sdk.core.securestore.AuthStore
import io.mimi.sdk.core.securestore.DataStore
import io.mimi.sdk.core.securestore.FittingKeyedPersistentUpDownPresetStore
import io.mimi.sdk.core.securestore.PersistentAuthStore
import io.mimi.sdk.core.securestore.PersistentGroupStore
import io.mimi.sdk.core.securestore.SharedPreferencesDataStore
import io.mimi.sdk.processing.model.Fitting

internal class DataModule(
    private val context: Context,
) {
    val dataStore: DataStore by lazyLogged {
        SharedPreferencesDataStore.create(context)
    }

    val authStore: AuthStore by lazyLogged {
        PersistentAuthStore(dataStore)
    }

    val groupStore: PersistentGroupStore by lazyLogged {
        PersistentGroupStore(dataStore, moshi)
    }

    /**
     * Unlike the lazy properties, this is a plain lambda. Each call builds a new store keyed by
     * the given fitting, and every such store shares the single dataStore.
     */
    val fittingStoreFactory: (Fitting) -> FittingKeyedPersistentUpDownPresetStore = { fitting ->
        FittingKeyedPersistentUpDownPresetStore(fitting, dataStore)
    }

    /**
     * This reads the separate "mimi_processing_cache" preferences file in private mode, not
     * dataStore, so data written here is kept apart from the other stores.
     */
    val paramCache: ParamCache by lazyLogged {
        SharedPrefsParamCache(getSharedPreferences())
    }

    val baseUrlStorageBroker: PersistentBaseUrlStorageBroker by lazyLogged {
        PersistentBaseUrlStorageBroker(dataStore)
    }

    /**
     * Returns the shared preferences for processing.
     * @throws IllegalStateException if the PreferencesFactory is not yet set up
     */
    private fun getSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(KEY_PREFERENCES_NAME, Context.MODE_PRIVATE)
            ?: throw IllegalStateException("PreferencesFactory not yet set up")
    }

    companion object {
        private const val KEY_PREFERENCES_NAME = "mimi_processing_cache"
    }
}
