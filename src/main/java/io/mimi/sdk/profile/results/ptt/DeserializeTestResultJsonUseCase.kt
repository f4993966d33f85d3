/*
 * Contract for turning a JSON string into a test result, or null when none is produced.
 */
package io.mimi.sdk.profile.results.ptt

import io.mimi.sdk.core.model.tests.MimiTestResult

interface DeserializeTestResultJsonUseCase<out T : MimiTestResult> {
  fun deserialize(testResultJson: String): T?
}
