package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier

/** Gives the identifier of the connected headphone, or null when none is connected. */
interface GetMimiConnectedHeadphoneIdentifierUseCase {
    operator fun invoke(): MimiHeadphoneIdentifier?
}
