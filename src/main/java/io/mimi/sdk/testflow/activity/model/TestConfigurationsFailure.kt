/*
 * The two ways loading test configurations can fail: none were found, or fetching failed with a
 * message.
 */
package io.mimi.sdk.testflow.activity.model

internal sealed class TestConfigurationsFailure {
    object NoConfigurationsFound : TestConfigurationsFailure()
    data class ConfigurationFetchFailure(val message: String) : TestConfigurationsFailure()
}
