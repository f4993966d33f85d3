/*
 * Picks the test type configuration the test flow uses. A debug override from TestFlowDebug wins
 * when set. Otherwise the TestsController is asked, using the connected headphone identifier and a
 * filter that drops PTT on devices below API level 23 (Android M).
 */
package io.mimi.sdk.testflow.activity.usecase

import android.os.Build
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration
import io.mimi.sdk.testflow.internal.debug.TestFlowDebug

internal class LoadTestTypeConfigurationsUseCaseImpl(
    private val testsController: TestsController,
    private val getMimiConnectedHeadphoneIdentifierUseCase: GetMimiConnectedHeadphoneIdentifierUseCase =
        GetMimiConnectedHeadphoneIdentifierUseCaseImpl(
            testsController
        )
) : LoadTestTypeConfigurationsUseCase {

    private val log by MimiLog

    // PTT is only allowed from API level 23 (Android M) onwards.
    private val pttAllowedFromApiLevel23 = { apiLevel: Int ->
        apiLevel >= Build.VERSION_CODES.M
    }

    /**
     * The controller fetch runs only when getDebugTestTypeConfiguration returns null, so a set
     * override skips the headphone lookup too.
     */
    override suspend fun loadTestTypeConfigurations(): MimiTestTypeConfiguration =
        getDebugTestTypeConfiguration() ?: fetchTestTypeConfigurations()

    private fun getDebugTestTypeConfiguration(): MimiTestTypeConfiguration? =
        TestFlowDebug.configuration?.testTypeConfigurationsDebugOverride?.also {
            log.debug("Using debug override test type configurations! $it")
        }

    /**
     * The filter keeps every non-PTT type and keeps PTT only when the running SDK passes the
     * lambda: SDK 22 drops PTT, SDK 23 keeps it.
     */
    private suspend fun fetchTestTypeConfigurations(): MimiTestTypeConfiguration =
        testsController.loadTestTypeConfiguration(
            headphoneIdentifier = getMimiConnectedHeadphoneIdentifierUseCase(),
            allowedTestTypesFilter = { it != MimiTestType.PTT || pttAllowedFromApiLevel23(Build.VERSION.SDK_INT) }
        )
}
