package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.model.tests.MimiTestConfiguration

/**
 * Action retrieved when a [MimiTestTypeConfiguration] is processed by a [SelectTestTypeConfigurationsUseCase].
 *
 * The action can be:
 * - Launch a given [MimiTestConfiguration], including its type.
 * - Request the user to select a [MimiTestType] to launch.
 * - Handle the lack of supported test types.
 */
internal sealed class TestLaunchAction {

    /**
     * Launch action containing the [MimiTestConfiguration] to launch a test.
     *
     * @property testConfiguration The test configuration to launch
     */
    data class Launch(val testConfiguration: MimiTestConfiguration) : TestLaunchAction()

    /**
     * User selection required action containing a sorted list of [MimiTestConfiguration] to launch the tests.
     *
     * @property sortedTestsConfigurations The list of sorted supported test configurations
     */
    data class UserSelectionRequired(
        val sortedTestsConfigurations: List<MimiTestConfiguration>
    ) : TestLaunchAction()

    /**
     * Action for when no test type is supported by the configuration.
     */
    object NoSupportedTestTypes : TestLaunchAction()
}
