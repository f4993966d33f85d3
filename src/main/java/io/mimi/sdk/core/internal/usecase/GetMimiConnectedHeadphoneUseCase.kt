/*
 * Returns the connected headphone or null, synchronously through invoke.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone

internal interface GetMimiConnectedHeadphoneUseCase {
    operator fun invoke(): MimiConnectedHeadphone?
}
