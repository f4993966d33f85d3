/*
 * Declares one operation that starts scenarios inside a coroutine scope the caller supplies.
 */
package io.mimi.sdk.core.internal.usecase

import kotlinx.coroutines.CoroutineScope

interface StartScenariosUseCase {
  fun startScenarios(coroutineScope: CoroutineScope)
}
