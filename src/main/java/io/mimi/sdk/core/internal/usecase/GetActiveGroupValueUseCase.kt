/*
 * Declares a no-argument function-style call that yields a MimiGroup or null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal interface GetActiveGroupValueUseCase {
    operator fun invoke(): MimiGroup?
}
