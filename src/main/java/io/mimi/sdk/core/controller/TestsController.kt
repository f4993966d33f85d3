package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.headphones.LoadHeadphonesResult
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse

interface TestsController {

    suspend fun submitTest(
        hearingTest: HearingTest,
    ): MimiSubmitHearingTestResponse

    /**
     * The test types this headphone can run that pass the filter; all pass by default.
     */
    suspend fun loadTestTypes(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean = { true },
    ): List<MimiTestType>

    /**
     * The server's test type configuration for this headphone: each supported type's
     * configuration, the selected type and the order to offer, keeping only types that pass the
     * filter.
     */
    suspend fun loadTestTypeConfiguration(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean = { true },
    ): MimiTestTypeConfiguration

    /**
     * With no argument, headphones of every connection type are loaded.
     */
    suspend fun loadHeadphones(
        connectionType: Headphone.ConnectionType = Headphone.ConnectionType.ALL,
    ): LoadHeadphonesResult

    /**
     * Loads the user's latest test results into [observable] and returns them.
     */
    suspend fun loadLatestTestResults(): MimiTestResults?

    /**
     * A plain property, unlike the suspending loaders, so reading it never suspends.
     */
    val connectedHeadphone: MimiConnectedHeadphone?

    // Observable component

    val observable: MimiObservable<AsyncState<MimiTestResults?>>
}
