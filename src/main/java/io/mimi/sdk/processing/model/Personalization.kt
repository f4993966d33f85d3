package io.mimi.sdk.processing.model

/**
 * Contains current fitting personalization parameters.
 *
 * @property preset - Set of intermediate data models generated on previous fittings.
 */
data class Personalization(val preset: PersonalizationPreset) {

    /**
     * Set of intermediate data models generated on previous fittings.
     *
     * @property payload - own preset representation
     */
    class PersonalizationPreset(val payload: String) {
        /**
         * Computed once at construction; equality and hashing use this digest, not the payload
         * string itself.
         */
        val hash = hashPayload(payload)

        // Presets are considered equal when their payload hashes match.
        override fun equals(other: Any?) = when (other) {
            is PersonalizationPreset -> hash == other.hash
            else -> false
        }

        /**
         * Built only from the digest, so presets that compare equal always share a hash code.
         */
        override fun hashCode() = 37 * 37 + hash.hashCode()

        override fun toString() = "PersonalizationPreset(payload=$payload)"
    }
}
