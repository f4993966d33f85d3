package io.mimi.sdk.core.model.tests

/**
 * One ear's part of a test result of any paradigm, with the issues the server reported for it.
 */
interface MimiTestResultData {
    val error: MimiTestResultIssue?
    val warnings: List<MimiTestResultIssue>
}
