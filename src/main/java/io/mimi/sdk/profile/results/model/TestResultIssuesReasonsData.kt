/*
 * Pairs a set of test-result issue reasons with the timestamp of the most recent test that had
 * issues.
 */
package io.mimi.sdk.profile.results.model

import io.mimi.sdk.core.model.tests.MimiTestResultIssueReason

data class TestResultIssuesReasonsData(
  val issueReasons: Set<MimiTestResultIssueReason>,
  val mostRecentTestWithIssuesTimestamp: Long
)
