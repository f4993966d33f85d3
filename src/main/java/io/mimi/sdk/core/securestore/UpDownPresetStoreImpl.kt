/*
 * Backs the UpDownPresetStore contract with one delegated property that keeps the up-down preset
 * DTO in a DataStore under the UPDOWN_PRESETS key.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep
import io.mimi.sdk.core.internal.personalization.updownpreset.persistence.UpDownPresetPersistentDto
import io.mimi.sdk.core.util.PersistentField

@Keep
internal class UpDownPresetStoreImpl(
    store: DataStore
) : UpDownPresetStore {

    companion object {
        const val KEY_UPDOWN_PRESETS = "UPDOWN_PRESETS"
    }

    @PersistentField.Key(name = KEY_UPDOWN_PRESETS)
    override var upDownPresets: UpDownPresetPersistentDto? by PersistentField<UpDownPresetPersistentDto>(store)

    /**
     * Resets the stored DTO by assigning null through the delegate.
     */
    override fun clear() {
        upDownPresets = null
    }
}
