/*
 * Lists test configurations with selected and supported string lists. @Keep keeps it from being
 * stripped by shrinking, and Moshi generates its adapter.
 */
package io.mimi.sdk.core.api.tests

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
internal data class TestTypeConfigurationDto(
    val configurations: List<TestConfigurationDto>,
    val selected: List<String>,
    val supported: List<String>
)
