/*
 * Models a closed set of three routes, each carrying an optional sex and age that default to null.
 */
package io.mimi.sdk.core.model

/**
 * Sealed, so a when over Profile, SocioDemographic and None needs no else branch.
 */
sealed class MimiPersonalizationRoute {
    abstract val sex: String?
    abstract val age: Int?

    data class Profile(
        override val sex: String? = null,
        override val age: Int? = null,
    ) : MimiPersonalizationRoute()

    data class SocioDemographic(
        override val sex: String? = null,
        override val age: Int? = null,
    ) : MimiPersonalizationRoute()

    data class None(
        override val sex: String? = null,
        override val age: Int? = null,
    ) : MimiPersonalizationRoute()
}
