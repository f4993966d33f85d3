package io.mimi.sdk.processing

/**
 * Audio processing parameters were refused.
 */
class ProcessingParameterRefusedException(message: String) : Exception(message)
