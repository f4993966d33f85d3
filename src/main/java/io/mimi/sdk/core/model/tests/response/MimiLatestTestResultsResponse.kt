/*
 * Holds the latest mt and ptt results, either of which may be null.
 */
package io.mimi.sdk.core.model.tests.response

data class MimiLatestTestResultsResponse(val mt: MimiMtTestResultResponse?, val ptt: MimiPttTestResultResponse?)
