/*
 * Configures polymorphic decoding of test-result responses, picking the subtype by the "testType"
 * field and the JSON names of the response-type enum; it is registered in the shared Moshi before
 * the result factory.
 */
package io.mimi.sdk.core.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.mimi.sdk.core.model.tests.response.MimiMtTestResultResponse
import io.mimi.sdk.core.model.tests.response.MimiPttTestResultResponse
import io.mimi.sdk.core.model.tests.response.MimiTestResultResponse
import io.mimi.sdk.core.model.tests.response.MimiTestResultResponseType
import io.mimi.sdk.core.util.jsonName

/**
 * Labels come from the response-type enum, not the test paradigm; an unrecognized label yields
 * null.
 */
internal val mimiTestResultResponseAdapterFactory: JsonAdapter.Factory = PolymorphicJsonAdapterFactory
    .of(MimiTestResultResponse::class.java, "testType")
    .withSubtype(MimiMtTestResultResponse::class.java, MimiTestResultResponseType.MT.jsonName)
    .withSubtype(MimiPttTestResultResponse::class.java, MimiTestResultResponseType.PTT.jsonName)
    .withDefaultValue(null)
