/*
 * Contract that loads the headphones available for a given connection type.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.headphones.Headphone

internal interface LoadHeadphonesUseCase {
    suspend fun loadHeadphones(connectionType: Headphone.ConnectionType): Result<List<Headphone>>
}
