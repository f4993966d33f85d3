/*
 * Persists up/down presets for a single fitting under a key built from its tech level, info and
 * purpose. The key is computed once, when the property delegate is created during construction, so
 * each instance stays bound to the slot of the fitting it was given.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.personalization.updownpreset.persistence.UpDownPresetPersistentDto
import io.mimi.sdk.core.util.KeyedPersistentField
import io.mimi.sdk.processing.model.Fitting

@Keep
internal class FittingKeyedPersistentUpDownPresetStore(
    fitting: Fitting,
    store: DataStore,
) : BasePersistentUpDownPresetStore() {
    private val log by MimiLog

    init {
        log.debug("FittingKeyedPersistentUpDownPresetStore instance created for fitting: $fitting")
    }

    override var upDownPresets: UpDownPresetPersistentDto? by
    KeyedPersistentField(toKey(fitting), store)

    private fun toKey(fitting: Fitting): String =
        "UPDOWN_PRESETS/${fitting.techLevel}/${safeSegment(fitting.info)}/${safeSegment(fitting.purpose)}"

    /**
     * Null, empty and blank segments all become empty. For example, tech level 3 with info " " and
     * purpose "music" gives "UPDOWN_PRESETS/3//music", the same key as null info.
     */
    private fun safeSegment(segment: String?): String =
        segment?.takeUnless { it.isBlank() }.orEmpty()
}
