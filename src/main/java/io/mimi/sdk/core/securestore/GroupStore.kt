/*
 * Keeps the group list and the active group in a DataStore through property delegates, each bound
 * by its annotation to a key constant; the list delegate also gets Moshi and the MimiGroup class
 * for its elements.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.util.PersistentField
import io.mimi.sdk.core.util.PersistentListField

@Keep
internal class GroupStore(
    store: DataStore,
    moshi: Moshi
) {

    companion object {
        const val KEY_GROUPS = "GROUPS"
        const val KEY_ACTIVE_GROUP = "ACTIVE_GROUP"
    }

    @PersistentListField.Key(name = KEY_GROUPS)
    internal var groups: List<MimiGroup>? by PersistentListField(store, moshi, MimiGroup::class.java)

    @PersistentField.Key(name = KEY_ACTIVE_GROUP)
    internal var activeGroup: MimiGroup? by PersistentField<MimiGroup>(store)

    /**
     * Nulls both properties through their delegates, so groups and the active group are reset
     * together.
     */
    internal fun clear() {
        groups = null
        activeGroup = null
    }
}
