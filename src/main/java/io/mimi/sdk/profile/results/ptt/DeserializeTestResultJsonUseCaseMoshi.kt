/*
 * Fulfils that contract by passing the string straight to an injected Moshi adapter, whose type
 * fixes which result class comes back.
 */
package io.mimi.sdk.profile.results.ptt

import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.core.model.tests.MimiTestResult

internal class DeserializeTestResultJsonUseCaseMoshi<out T : MimiTestResult>(private val adapter: JsonAdapter<T>) :
  DeserializeTestResultJsonUseCase<T> {

  override fun deserialize(testResultJson: String): T? {
    return adapter.fromJson(testResultJson)
  }
}
