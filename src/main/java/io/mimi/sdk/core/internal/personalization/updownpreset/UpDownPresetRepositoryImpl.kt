/*
 * Keeps the up/down preset state in an observable backed by UpDownPresetStore. On first access,
 * the stored DTO is read and mapped to the domain model to seed the state. After that, every
 * change is mapped back and written to the store, so the store follows the observable.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.personalization.updownpreset.persistence.toPersistentDto
import io.mimi.sdk.core.internal.personalization.updownpreset.persistence.toUpDownPreset
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.core.securestore.UpDownPresetStore

internal class UpDownPresetRepositoryImpl(
    private val upDownPresetStore: UpDownPresetStore,
) : UpDownPresetRepository {

    /**
     * Lazy, so the store is not read until the first access to upDownPresets.
     */
    override val upDownPresets: MimiObservable<AsyncState<UpDownPreset?>> by lazy {
        MimiObservable(
            initial = AsyncState<UpDownPreset?>(
                value = loadPresets()
            ),
            tag = "upDownPresets"
        ).setOnChange {
            // Writes each new state back to the store, so a later lazy load sees it.
            savePresets(it)
        }
    }

    private fun loadPresets(): UpDownPreset? {
        val upDownPresets = upDownPresetStore.upDownPresets
        // A missing stored entry means no presets and yields a null value.
        return if (upDownPresets != null) {
            upDownPresets.toUpDownPreset()
        } else {
            null
        }
    }

    private fun savePresets(state: AsyncState<UpDownPreset?>) {
        // A null value writes null, clearing any stored presets.
        upDownPresetStore.upDownPresets = state.value?.toPersistentDto()
    }
}
