/*
 * Maps the lowercase JSON values left, right and equal onto constants through Moshi's Json names.
 */
package io.mimi.sdk.core.model.tests.response

import com.squareup.moshi.Json

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
enum class MimiTestResultEarSymmetryResponse {
    @Json(name = "left") LEFT,
    @Json(name = "right") RIGHT,
    @Json(name = "equal") EQUAL,
}
