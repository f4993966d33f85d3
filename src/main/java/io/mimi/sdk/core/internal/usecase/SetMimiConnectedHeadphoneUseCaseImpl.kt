/*
 * Implements the memberless headphone interface and keeps a tests repository as a private
 * property.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.tests.TestsRepository

internal class SetMimiConnectedHeadphoneUseCaseImpl(
  private val testsRepository: TestsRepository,
) : SetMimiConnectedHeadphoneUseCase
