/*
 * Reads the identifier of the headphone currently connected through the tests controller.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier

class GetMimiConnectedHeadphoneIdentifierUseCaseImpl(
    private val testsController: TestsController
) : GetMimiConnectedHeadphoneIdentifierUseCase {
    override fun invoke(): MimiHeadphoneIdentifier? {
        // Null when no headphone is connected or when the connected one has no identifier.
        return testsController.connectedHeadphone?.headphoneIdentifier
    }
}
