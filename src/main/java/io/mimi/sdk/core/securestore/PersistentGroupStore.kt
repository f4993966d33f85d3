/*
 * Persists the group list and the active group in a DataStore, each under its own
 * companion-constant key.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep

import com.squareup.moshi.Moshi

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.util.PersistentField
import io.mimi.sdk.core.util.PersistentListField

@Keep
internal class PersistentGroupStore(store: DataStore, moshi: Moshi) {
    /**
     * The list delegate takes Moshi and the element class explicitly, unlike the single-value
     * PersistentField used for activeGroup.
     */
    @PersistentListField.Key(KEY_GROUPS)
    internal var groups by PersistentListField<MimiGroup>(store, moshi, MimiGroup::class.java)

    @PersistentField.Key(KEY_ACTIVE_GROUP)
    internal var activeGroup by PersistentField<MimiGroup>(store)

    internal fun clear() {
        groups = null
        activeGroup = null
    }

    companion object {
        const val KEY_GROUPS = "GROUPS"
        const val KEY_ACTIVE_GROUP = "ACTIVE_GROUP"
    }
}
