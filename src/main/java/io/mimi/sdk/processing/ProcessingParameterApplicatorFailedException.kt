package io.mimi.sdk.processing

/**
 * Processing parameters application failed
 */
class ProcessingParameterApplicatorFailedException(message: String?) : Exception(message)
