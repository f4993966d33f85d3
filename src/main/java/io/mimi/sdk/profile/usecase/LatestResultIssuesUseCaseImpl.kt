/*
 * Picks the issues from whichever test, MT or PTT, has the newer result and maps them to reason
 * codes, paired with that test's timestamp. If there are no such issues, it returns null.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.tests.MimiTestResult
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.core.model.tests.MimiTestResultIssueReason
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData
import io.mimi.sdk.profile.results.utils.collectIssues

internal class LatestResultIssuesUseCaseImpl : LatestResultIssuesUseCase {

    override fun getIssuesData(latestResults: MimiTestResults): TestResultIssuesReasonsData? {
        // Issues from all result entries are merged into one set, so duplicates across entries
        // collapse. A missing result or missing data gives an empty set.
        val mtIssues = latestResults.mtTestResult?.resultData
            ?.flatMap { it.collectIssues() }
            ?.toSet() ?: emptySet()
        val pttIssues = latestResults.pttTestResult?.resultData
            ?.flatMap { it.collectIssues() }
            ?.toSet() ?: emptySet()

        // Only a strictly newer test with issues is chosen. For example, MT at 2000 with issues
        // against PTT at 1000 yields MT's issues. If MT at 2000 has no issues, PTT still loses as
        // the older test, so the result is null. With equal timestamps neither branch matches.
        val (timestamp, issues) = when {
            mtIssues.isNotEmpty() && latestResults.mtTestResult.isNewerThan(latestResults.pttTestResult) ->
                (latestResults.mtTestResult?.timestamp?.time ?: -1L) to mtIssues
            pttIssues.isNotEmpty() && latestResults.pttTestResult.isNewerThan(latestResults.mtTestResult) ->
                (latestResults.pttTestResult?.timestamp?.time ?: -1L) to pttIssues
            else -> -1L to emptySet<MimiTestResultIssue>()
        }

        if (issues.isEmpty()) return null

        // Collecting into a set again keeps one entry per resulting reason, even if several issues
        // map to the same one.
        val localizedIssues = issues.map { MimiTestResultIssueReason.forCode(it.code) }.toSet()

        return TestResultIssuesReasonsData(
            issueReasons = localizedIssues,
            mostRecentTestWithIssuesTimestamp = timestamp
        )

    }

    /**
     * A null result or null timestamp counts as -1, so any dated result is newer than a missing
     * one.
     */
    private fun MimiTestResult?.isNewerThan(other: MimiTestResult?) =
        (this?.timestamp?.time ?: -1L) > (other?.timestamp?.time ?: -1L)
}
