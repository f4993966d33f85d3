package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

/**
 * An error or warning the server reports for one ear's run, by its code.
 */
@Keep
data class MimiTestResultIssue(
    val code: String,
    val message: String = "",
)
