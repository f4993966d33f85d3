package io.mimi.sdk.processing.model

/**
 * Describes the technical capabilities and current additional information about the fitting session.
 *
 * @property techLevel - Level of fitting calculation complexity.
 * @property info - Additional info.
 * @property purpose - Purpose of fitting
 */
data class Fitting(
    val techLevel: Int,
    val info: String? = null,
    val purpose: String? = null
)
