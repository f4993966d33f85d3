package io.mimi.sdk.core.model.personalization

/**
 * The personalization in MIMI represents the relevant parameters of
 * "how to process audio such that it's leading to the best results for the user".
 * */
data class Personalization(
    val preset: PersonalizationPreset
) {
    data class PersonalizationPreset(
        val payload: String
    ) {
        /**
         * Computed once at construction, so equality and hashing never rehash the payload.
         */
        val id: String = payload.toPresetPayloadHash()

        // Presets are equal when their payload hashes match
        override fun equals(other: Any?): Boolean {
            return (other is PersonalizationPreset) && id == other.id
        }

        override fun hashCode(): Int {
            // Depends only on id, so presets that are equal under equals always produce the same
            // hash code.
            return 37 * 37 + id.hashCode()
        }
    }

    enum class Mode {
        SOCIO_DEMOGRAPHIC,

        PROFILE,

        NONE
    }
}
