/*
 * Maps the lowercase JSON type tags mt and ptt to these constants.
 */
package io.mimi.sdk.core.model.tests.response

import com.squareup.moshi.Json

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
enum class MimiTestResultResponseType {
    @Json(name = "mt") MT,
    @Json(name = "ptt") PTT,
}
