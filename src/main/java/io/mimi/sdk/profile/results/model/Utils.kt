/*
 * Converts issue reasons from the core model into UI entries. Each reason maps to one
 * TestResultIssueUiData or to none, and the list form drops unmapped reasons, merges duplicates
 * and orders non-errors before errors.
 */
package io.mimi.sdk.profile.results.model

import io.mimi.sdk.core.model.tests.MimiTestResultIssueReason

private fun MimiTestResultIssueReason.toUiData(): TestResultIssueUiData? {
  // The when is used as an expression with no else, so it must cover every reason and a new reason
  // type must be added here. UnsupportedTest and Unknown map to null, so they produce no entry.
  return when (this) {
    MimiTestResultIssueReason.AudiogramTechnicalLimits,
    MimiTestResultIssueReason.ReversalInterpolationError,
    MimiTestResultIssueReason.MissingPTA4,
    MimiTestResultIssueReason.VisualizationMissingData,
    MimiTestResultIssueReason.ValidationMissingData,
    MimiTestResultIssueReason.InsightComputationFailed,
    is MimiTestResultIssueReason.VisualizationComputation -> TestResultIssueUiData.MISSING_DATA
    is MimiTestResultIssueReason.LoudEnvironment -> TestResultIssueUiData.LOUD_ENVIRONMENT
    is MimiTestResultIssueReason.UncalibratedHeadphones -> TestResultIssueUiData.UNCALIBRATED_HEADPHONES
    is MimiTestResultIssueReason.BluetoothAbsoluteVolumeUnknownHost ->
      TestResultIssueUiData.ABSOLUTE_VOLUME_UNKNOWN_HOST
    is MimiTestResultIssueReason.AudiogramThresholdsClipped -> TestResultIssueUiData.ITEM_OUT_OF_BOUNDS
    is MimiTestResultIssueReason.UnsupportedTest -> null
    is MimiTestResultIssueReason.Unknown -> null
  }
}

/**
 * distinct is needed because several reasons share one entry; for example, MissingPTA4 plus
 * ValidationMissingData yields a single MISSING_DATA. sortedBy is stable, so entries with equal
 * isError keep the set's iteration order.
 */
internal fun TestResultIssuesReasonsData.toSortedUiData(): List<TestResultIssueUiData> {
  return issueReasons
    .mapNotNull { it.toUiData() }
    .distinct()
    .sortedBy { it.isError }
}
