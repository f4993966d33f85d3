package io.mimi.sdk.processing

/**
 * Cannot provide data on audio processing parameters to the Audio Processing system.
 */
class ProcessingParameterDataSourceUndefinedException(message: String?) : Exception(message)
