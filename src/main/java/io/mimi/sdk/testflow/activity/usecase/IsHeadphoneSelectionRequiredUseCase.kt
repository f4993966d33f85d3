package io.mimi.sdk.testflow.activity.usecase

/** Whether the user has to pick the headphone used for the test. */
interface IsHeadphoneSelectionRequiredUseCase {
    operator fun invoke(): Boolean
}
