/*
 * Revokes hearing-assessment consent on the backend, then reloads the latest test results through
 * the other use case. The two calls run one after the other, so if the revoke call throws, the
 * reload never runs.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.mimiLogTag
import io.mimi.sdk.core.api.users.UsersApiClient

internal class RevokeHearingAssessmentConsentUseCaseImpl(
  private val usersApiClient: UsersApiClient,
  private val loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase,
) : RevokeHearingAssessmentConsentUseCase {

  private val logTag = mimiLogTag<RevokeHearingAssessmentConsentUseCaseImpl>()

  override suspend fun revokeConsent() {
    usersApiClient.revokeHearingAssessmentConsent()

    // Reload the latest test results after the consent is revoked
    loadLatestTestResultsUseCase.loadLatestTestResults()
  }
}
