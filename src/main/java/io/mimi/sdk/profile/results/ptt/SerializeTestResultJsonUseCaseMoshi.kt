/*
 * Turns a test result into a JSON string by passing it to the Moshi adapter supplied at
 * construction.
 */
package io.mimi.sdk.profile.results.ptt

import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.core.model.tests.MimiTestResult

internal class SerializeTestResultJsonUseCaseMoshi<T : MimiTestResult>(
    private val adapter: JsonAdapter<MimiTestResult>,
) : SerializeTestResultJsonUseCase<T> {
    /**
     * Accepts any MimiTestResult, not only T, because the adapter is typed to the base class.
     */
    fun toJson(testResult: MimiTestResult): String {
        return adapter.toJson(testResult)
    }

    companion object
}
