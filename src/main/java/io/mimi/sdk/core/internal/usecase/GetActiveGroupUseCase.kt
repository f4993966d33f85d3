/*
 * Exposes the active group as an observable that may hold null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.model.group.MimiGroup

internal interface GetActiveGroupUseCase {
    operator fun invoke(): MimiObservable<MimiGroup?>
}
