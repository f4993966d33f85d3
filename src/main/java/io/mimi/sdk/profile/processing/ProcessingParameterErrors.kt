/*
 * Holds an optional failure for each of three processing parameters; null means no failure is
 * recorded.
 */
package io.mimi.sdk.profile.processing

/**
 * Ошибки параметров обработки.
 */
data class ProcessingParameterErrors(
val isEnabledFailure: Exception? = null,
val intensityFailure: Exception? = null,
val presetFailure: Exception? = null,
) {
    companion object {
        val EMPTY: ProcessingParameterErrors = ProcessingParameterErrors()
    }
}
