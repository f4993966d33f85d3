/*
 * Gathers a test result's error and warnings into one read-only list.
 */
package io.mimi.sdk.profile.results.utils

import io.mimi.sdk.core.model.tests.MimiTestResultData
import io.mimi.sdk.core.model.tests.MimiTestResultIssue

fun MimiTestResultData.collectIssues(): List<MimiTestResultIssue> {
    val issues = warnings.toMutableList()
    // A non-null error goes first.
    error?.let { issues.add(0, it) }
    return issues.toList()
}
