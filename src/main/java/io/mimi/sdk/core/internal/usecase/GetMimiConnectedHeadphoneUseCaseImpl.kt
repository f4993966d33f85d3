/*
 * Reads the tests repository's connectedHeadphone again on every call and returns it, which is
 * null when the repository holds no headphone.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.internal.tests.TestsRepository

internal class GetMimiConnectedHeadphoneUseCaseImpl(
    private val testsRepository: TestsRepository
) : GetMimiConnectedHeadphoneUseCase {

    override fun invoke(): MimiConnectedHeadphone? = testsRepository.connectedHeadphone
}
