/*
 * Keeps a PTT test result in a Bundle as a JSON string and reads it back through the injected
 * serialize and deserialize use cases, so reads and writes must use the same key.
 */
package io.mimi.sdk.profile.results.ptt

import android.os.Bundle
import io.mimi.sdk.core.model.tests.MimiTestResults

internal class PttResultsBundler(
    public val serializeTestResultJsonUseCase: SerializeTestResultJsonUseCaseMoshi<MimiTestResults.MimiPTTTestResult>,
    public val deserializeTestResultJsonUseCase: DeserializeTestResultJsonUseCaseMoshi<MimiTestResults.MimiPTTTestResult>
) {
    fun readPttResult(bundle: Bundle, key: String): MimiTestResults.MimiPTTTestResult {
        // A missing string, or a null from the deserializer, raises IllegalStateException naming
        // the bundle and key.
        return bundle.getString(key)?.let(deserializeTestResultJsonUseCase::deserialize) as MimiTestResults.MimiPTTTestResult?
            ?: error("No valid PTT JSON in bundle: $bundle for key: $key")
    }

    fun writePttResult(
        bundle: Bundle,
        key: String,
        pttTestResult: MimiTestResults.MimiPTTTestResult
    ) {
        val json = serializeTestResultJsonUseCase.toJson(pttTestResult)

        bundle.putString(key, json)
    }
}
