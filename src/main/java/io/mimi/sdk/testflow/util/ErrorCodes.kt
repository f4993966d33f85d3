package io.mimi.sdk.testflow.util

import io.mimi.sdk.core.model.tests.MimiTestResult

/**
 * True when any ear's result data carries an issue.
 */
internal fun MimiTestResult.hasErrors(): Boolean = resultData.any { it.error != null }

/**
 * The codes of all issues in the result, comma separated.
 */
internal fun MimiTestResult.joinErrorCodes(): String = resultData.mapNotNull { it.error?.code }.joinToString(", ")

/**
 * Appends the error codes to a message shown to the user; a message without codes stays as it is.
 */
internal fun String.appendErrorCodes(errorCodes: String?): String =
    if (errorCodes.isNullOrEmpty()) this else "$this ($errorCodes)"
