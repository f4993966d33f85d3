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

    companion object {
        private val known by lazy {
            listOf(
                AudiogramTechnicalLimits, ReversalInterpolationError, MissingPTA4, VisualizationMissingData,
                ValidationMissingData, InsightComputationFailed, VisualizationComputation, LoudEnvironment,
                UncalibratedHeadphones, BluetoothAbsoluteVolumeUnknownHost, AudiogramThresholdsClipped, UnsupportedTest,
            )
        }

        /**
         * The reason named by an issue code; the code is matched against the reason's name without regard to
         * case, underscores or dashes ("loud_environment" gives LoudEnvironment). Any other code gives Unknown.
         */
        fun forCode(code: String): MimiTestResultIssueReason {
            val key = code.filter { it.isLetterOrDigit() }.lowercase()
            return known.firstOrNull { it.javaClass.simpleName.lowercase() == key } ?: Unknown
        }
    }
}
