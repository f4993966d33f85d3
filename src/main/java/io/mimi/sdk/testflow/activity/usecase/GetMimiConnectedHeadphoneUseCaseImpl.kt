/*
 * Exposes the tests controller's connected headphone, or null when none is connected.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone

class GetMimiConnectedHeadphoneUseCaseImpl(
    private val testsController: TestsController
) : GetMimiConnectedHeadphoneUseCase {
    override fun invoke(): MimiConnectedHeadphone? {
        // Read on every call, so it reflects the controller's current state.
        return testsController.connectedHeadphone
    }
}
