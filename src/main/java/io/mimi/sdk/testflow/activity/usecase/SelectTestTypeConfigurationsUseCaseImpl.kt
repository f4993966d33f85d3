/*
 * Turns a test type configuration into a TestLaunchAction. An explicit selection wins: it launches
 * if that type is supported, and otherwise yields NoSupportedTestTypes without consulting the
 * order. With no selection, the order list is mapped to supported configurations, and the count
 * decides: one launches, zero means none are supported, and more asks the user to choose.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.model.tests.MimiSupportedTestConfigurations
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

internal class SelectTestTypeConfigurationsUseCaseImpl :
    SelectTestTypeConfigurationsUseCase {

    private val log by MimiLog

    /**
     * Stops early when both mt and ptt are null, before selected or order is looked at.
     */
    override operator fun invoke(configuration: MimiTestTypeConfiguration): TestLaunchAction =
        if (configuration.supported.isNoTestTypeSupported()) {
            TestLaunchAction.NoSupportedTestTypes
        } else {
            selectFromSelectedTestType(configuration)
                ?: selectFromTestOrder(configuration)
        }

    /**
     * Unsupported types are dropped and order is kept. For example, [PTT, MT] with only mt set
     * launches MT. Duplicates survive, so [MT, MT] gives two entries and requires a user
     * selection.
     */
    private fun selectFromTestOrder(configuration: MimiTestTypeConfiguration): TestLaunchAction {
        return configuration.order.mapNotNull {
            getSupportedConfiguration(configuration.supported, it)
        }.let {
            when (it.size) {
                1 -> {
                    TestLaunchAction.Launch(it.first())
                }
                0 -> {
                    TestLaunchAction.NoSupportedTestTypes
                }
                else -> {
                    TestLaunchAction.UserSelectionRequired(it)
                }
            }
        }
    }

    /**
     * Returns null only when nothing is selected, which lets invoke fall back to the order.
     */
    private fun selectFromSelectedTestType(configuration: MimiTestTypeConfiguration): TestLaunchAction? =
        configuration.selected?.let {
            getSupportedConfiguration(configuration.supported, it)?.let { configuration ->
                TestLaunchAction.Launch(configuration)
            } ?: TestLaunchAction.NoSupportedTestTypes
        }

    /**
     * A missing configuration is only logged at debug level, and null is returned so callers treat
     * that type as unsupported.
     */
    private fun getSupportedConfiguration(
        mimiSupportedTestConfigurations: MimiSupportedTestConfigurations,
        mimiTestType: MimiTestType
    ): MimiTestConfiguration? {
        val supported = when (mimiTestType) {
            MimiTestType.PTT -> mimiSupportedTestConfigurations.ptt
            MimiTestType.MT -> mimiSupportedTestConfigurations.mt
        }

        if (supported == null) {
            log.debug(
                "Inconsistent data: test type $mimiTestType has no associated supported " +
                        "configuration in $mimiSupportedTestConfigurations."
            )
        }
        return supported
    }

    private fun MimiSupportedTestConfigurations.isNoTestTypeSupported() =
        mt == null && ptt == null
}
