package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

/**
 * The test types the server offers for this headphone and host.
 *
 * @property supported the configuration of each supported type
 * @property selected the type the server selected, if any
 * @property order the types to offer when none is selected, in the server's order
 */
@Keep
data class MimiTestTypeConfiguration(
    val supported: MimiSupportedTestConfigurations,
    val selected: MimiTestType?,
    val order: List<MimiTestType>,
)
