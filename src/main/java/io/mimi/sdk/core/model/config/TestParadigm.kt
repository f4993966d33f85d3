package io.mimi.sdk.core.model.config

import com.squareup.moshi.Json

/**
 * Test paradigms as the server names them in "testType".
 */
enum class TestParadigm {
    @Json(name = "mt") MT,
    @Json(name = "ptt") PTT,
}
