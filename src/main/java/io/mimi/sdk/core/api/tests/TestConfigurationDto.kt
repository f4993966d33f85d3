/*
 * Pairs a required test type string with optional metadata, kept by @Keep.
 */
package io.mimi.sdk.core.api.tests

import androidx.annotation.Keep

@Keep
internal data class TestConfigurationDto(
    val testType: String,
    val metadata: TestTypeMetadataDto?,
)
