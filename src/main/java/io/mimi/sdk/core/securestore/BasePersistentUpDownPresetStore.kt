/*
 * Base for up/down preset stores whose subclasses decide where presets persist; clear() empties
 * them by assigning null.
 */
package io.mimi.sdk.core.securestore

import io.mimi.sdk.core.internal.personalization.updownpreset.persistence.UpDownPresetPersistentDto

internal abstract class BasePersistentUpDownPresetStore : UpDownPresetStore {
    abstract override var upDownPresets: UpDownPresetPersistentDto?

    fun clear() {
        upDownPresets = null
    }
}
