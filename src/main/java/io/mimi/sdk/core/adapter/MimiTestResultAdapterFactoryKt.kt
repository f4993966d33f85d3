/*
 * Configures polymorphic decoding of test results, picking the concrete type from the "testType"
 * field.
 */
package io.mimi.sdk.core.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.core.model.tests.MimiTestResult
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.util.jsonName

/**
 * An unrecognized "testType" label decodes to null instead of throwing.
 */
internal val mimiTestResultAdapterFactory: JsonAdapter.Factory = PolymorphicJsonAdapterFactory
    .of(MimiTestResult::class.java, "testType")
    .withSubtype(MimiTestResults.MimiMTTestResult::class.java, TestParadigm.MT.jsonName)
    .withSubtype(MimiTestResults.MimiPTTTestResult::class.java, TestParadigm.PTT.jsonName)
    .withDefaultValue(null)
