/*
 * Events the issues dialog view model emits: initialization finished, or retake requested.
 */
package io.mimi.sdk.profile.results.issues

internal sealed class TestResultIssuesDialogEvents {
    object Initialized : TestResultIssuesDialogEvents()
    object RetakeTest : TestResultIssuesDialogEvents()
}
