package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone

/** Gives the headphone that Mimi currently reports as connected, or null when there is none. */
interface GetMimiConnectedHeadphoneUseCase {
    operator fun invoke(): MimiConnectedHeadphone?
}
