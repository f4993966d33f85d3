package io.mimi.sdk.core.model.tests

/**
 * Why a test result carries an issue: the reason behind a [MimiTestResultIssue]'s code.
 */
sealed class MimiTestResultIssueReason {
    object AudiogramTechnicalLimits : MimiTestResultIssueReason()
    object ReversalInterpolationError : MimiTestResultIssueReason()
    object MissingPTA4 : MimiTestResultIssueReason()
    object VisualizationMissingData : MimiTestResultIssueReason()
    object ValidationMissingData : MimiTestResultIssueReason()
    object InsightComputationFailed : MimiTestResultIssueReason()
    object VisualizationComputation : MimiTestResultIssueReason()
    object LoudEnvironment : MimiTestResultIssueReason()
    object UncalibratedHeadphones : MimiTestResultIssueReason()
    object BluetoothAbsoluteVolumeUnknownHost : MimiTestResultIssueReason()
    object AudiogramThresholdsClipped : MimiTestResultIssueReason()
    object UnsupportedTest : MimiTestResultIssueReason()
    object Unknown : MimiTestResultIssueReason()
}
