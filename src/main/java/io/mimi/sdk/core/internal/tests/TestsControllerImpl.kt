/*
 * Implements TestsController by handing each call to a dedicated use case object and returning
 * that use case's answer, adding no logic of its own beyond unwrapping results. The secondary
 * constructor builds the default use cases around one API client and one repository, so every
 * repository-backed use case receives the same repository instance. Callers can then watch results
 * through the observable, read the connected headphone, and load or submit data through the
 * suspend methods in any order.
 */
package io.mimi.sdk.core.internal.tests

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.internal.usecase.DeleteTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.DeleteTestResultsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetLatestTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.GetLatestTestResultsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetMimiConnectedHeadphoneUseCase
import io.mimi.sdk.core.internal.usecase.GetMimiConnectedHeadphoneUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadHeadphonesUseCase
import io.mimi.sdk.core.internal.usecase.LoadHeadphonesUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadLatestTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.LoadMimiTestConfigurationsUseCase
import io.mimi.sdk.core.internal.usecase.LoadMimiTestConfigurationsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.LoadTestResultsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.SetMimiConnectedHeadphoneUseCase
import io.mimi.sdk.core.internal.usecase.SetMimiConnectedHeadphoneUseCaseImpl
import io.mimi.sdk.core.internal.usecase.SubmitTestAudiogramUseCase
import io.mimi.sdk.core.internal.usecase.SubmitTestAudiogramUseCaseImpl
import io.mimi.sdk.core.internal.usecase.SubmitTestForResultUseCase
import io.mimi.sdk.core.internal.usecase.SubmitTestForResultUseCaseImpl
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper
import io.mimi.sdk.core.mapper.response.PagedMimiTestResultsMapper
import io.mimi.sdk.core.mapper.response.TestResultMapper
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.headphones.LoadHeadphonesResult
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration
import io.mimi.sdk.core.util.BuildInfoProvider

/**
 * The primary constructor takes every use case ready-made, so any one of them can be supplied
 * independently, while the secondary constructor below builds the defaults.
 */
internal class TestsControllerImpl(
    private val getLatestTestResultsUseCase: GetLatestTestResultsUseCase,
    private val loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase,
    private val submitTestForResultUseCase: SubmitTestForResultUseCase,
    private val deleteTestResultsUseCase: DeleteTestResultsUseCase,
    private val loadTestResultsUseCase: LoadTestResultsUseCase,
    private val loadHeadphonesUseCase: LoadHeadphonesUseCase,
    private val getConnectedHeadphoneUseCase: GetMimiConnectedHeadphoneUseCase,
    private val setConnectedHeadphoneUseCase: SetMimiConnectedHeadphoneUseCase,
    private val loadTestConfigurationsUseCase: LoadMimiTestConfigurationsUseCase,
    private val submitAudiogramUseCase: SubmitTestAudiogramUseCase,
) : TestsController {
    /**
     * Evaluated once, when the instance is constructed, by invoking the use case; every later read
     * returns that same observable object rather than asking the use case again.
     */
    override val observable: MimiObservable<AsyncState<MimiTestResults?>> = getLatestTestResultsUseCase()

    /**
     * Only loadLatestTestResultsUseCase is passed in ready-made; every other use case is created
     * here. Each mapper is a fresh instance per use case, and each LatestTestResultsMapper or
     * PagedMimiTestResultsMapper wraps its own new TestResultMapper, so no mapper is shared
     * between use cases.
     */
    constructor(
        testsApiClient: TestsApiClient,
        testsRepository: TestsRepository,
        loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase,
        buildInfoProvider: BuildInfoProvider
    ) : this(
        getLatestTestResultsUseCase = GetLatestTestResultsUseCaseImpl(
            testsRepository = testsRepository
        ),
        loadLatestTestResultsUseCase = loadLatestTestResultsUseCase,
        submitTestForResultUseCase = SubmitTestForResultUseCaseImpl(
            apiClient = testsApiClient,
            testsRepository = testsRepository,
            testResultMapper = TestResultMapper(),
            latestTestResultsMapper = LatestTestResultsMapper(
                TestResultMapper()
            )
        ),
        deleteTestResultsUseCase = DeleteTestResultsUseCaseImpl(
            testsApiClient = testsApiClient,
            testsRepository = testsRepository,
            latestTestResultsMapper = LatestTestResultsMapper(TestResultMapper()),
        ),
        loadTestResultsUseCase = LoadTestResultsUseCaseImpl(
            apiClient = testsApiClient,
            pagedMimiTestResultsMapper = PagedMimiTestResultsMapper(TestResultMapper())
        ),
        loadHeadphonesUseCase = LoadHeadphonesUseCaseImpl(
            apiClient = testsApiClient,
            buildInfoProvider = buildInfoProvider,
        ),
        getConnectedHeadphoneUseCase = GetMimiConnectedHeadphoneUseCaseImpl(testsRepository),
        setConnectedHeadphoneUseCase = SetMimiConnectedHeadphoneUseCaseImpl(testsRepository),
        loadTestConfigurationsUseCase = LoadMimiTestConfigurationsUseCaseImpl(
            apiClient = testsApiClient,
        ),
        submitAudiogramUseCase = SubmitTestAudiogramUseCaseImpl(
            testsApiClient = testsApiClient,
            testsRepository = testsRepository,
            latestTestResultsMapper = LatestTestResultsMapper(TestResultMapper())
        )
    )

    /**
     * Pure delegation: whatever the use case returns or throws reaches the caller unchanged.
     */
    override suspend fun submitTest(hearingTest: HearingTest): MimiSubmitHearingTestResponse {
        return submitTestForResultUseCase.submitTestForResult(hearingTest)
    }

    /**
     * The headphone identifier may be null and is passed through as is, together with the caller's
     * filter. getOrThrow unwraps the use case's Result, so callers receive the list directly or
     * get its failure rethrown as an exception.
     */
    override suspend fun loadTestTypes(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean,
    ): List<MimiTestType> {
        return loadTestConfigurationsUseCase.loadTestConfigurations(
            headphoneIdentifier,
            allowedTestTypesFilter,
        ).getOrThrow()
    }

    /**
     * Follows the same path as loadTestTypes with the same arguments, but calls the use case
     * method that yields a single configuration, again rethrowing a failure instead of returning
     * it.
     */
    override suspend fun loadTestTypeConfiguration(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean,
    ): MimiTestTypeConfiguration {
        return loadTestConfigurationsUseCase.loadTestTypeConfiguration(
            headphoneIdentifier,
            allowedTestTypesFilter,
        ).getOrThrow()
    }

    /**
     * Delegates to the injected use case, the only one the secondary constructor does not build
     * itself.
     */
    override suspend fun loadLatestTestResults(): MimiTestResults? =
        loadLatestTestResultsUseCase.loadLatestTestResults()

    /**
     * A custom getter, so the use case is invoked on every read and the value is never cached at
     * construction, unlike observable above.
     */
    override val connectedHeadphone: MimiConnectedHeadphone?
        get() = getConnectedHeadphoneUseCase()

    /**
     * The connection type is forwarded untouched, and the result type comes straight from the use
     * case.
     */
    override suspend fun loadHeadphones(
        connectionType: Headphone.ConnectionType,
    ): LoadHeadphonesResult {
        return loadHeadphonesUseCase.loadHeadphones(connectionType)
    }
}
