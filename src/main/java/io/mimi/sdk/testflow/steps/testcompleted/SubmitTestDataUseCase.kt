package io.mimi.sdk.testflow.steps.testcompleted

import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.model.tests.HearingTest

internal class SubmitTestDataUseCase constructor(
	private val testsController: TestsController,
) {

	/**
	 * The submitTest result is passed straight back to the caller.
	 */
	suspend fun submitTestData(
		hearingTest: HearingTest,
	) = testsController.submitTest(hearingTest = hearingTest)
}
