/*
 * Pairs MT and PTT test configurations, each null where none is given.
 */
package io.mimi.sdk.core.model.tests

data class MimiSupportedTestConfigurations internal constructor(
    val mt: MimiTestConfiguration.Mt?,
    val ptt: MimiTestConfiguration.Ptt?,
)
