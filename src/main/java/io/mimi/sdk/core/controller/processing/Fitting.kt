package io.mimi.sdk.core.controller.processing

/**
 * Mimi Fitting information.
 *
 * @property techLevel the processing tech level
 * @property info some fitting details
 */
data class Fitting(
    val techLevel: Int,
    val info: String? = null,
)
