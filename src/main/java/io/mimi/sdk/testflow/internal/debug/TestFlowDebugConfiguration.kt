package io.mimi.sdk.testflow.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

/**
 * Only the type-configuration override may be null; MT and PTT configurations are always required
 * to build one.
 */
@MsdkInternalApi
data class TestFlowDebugConfiguration(
    /** Overrides the test type configurations for testing purposes. **/
    val testTypeConfigurationsDebugOverride: MimiTestTypeConfiguration?,

    /** Configuration for MT test flows. **/
    val mtDebugConfiguration: MtTestFlowDebugConfiguration,

    /** Configuration for PTT test flows. **/
    val pttDebugConfiguration: PttTestFlowDebugConfiguration
)
