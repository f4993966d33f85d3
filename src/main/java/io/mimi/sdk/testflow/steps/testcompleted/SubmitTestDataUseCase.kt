package io.mimi.sdk.testflow.steps.testcompleted

import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.model.tests.HearingTest

internal class SubmitTestDataUseCase constructor(
	private val testsController: TestsController,
) {

	/**
	 * The startTest result is passed straight back to the caller.
	 */
	suspend fun submitTestData(
		hearingTest: HearingTest,
	) = testsController.startTest(hearingTest = hearingTest)
}
