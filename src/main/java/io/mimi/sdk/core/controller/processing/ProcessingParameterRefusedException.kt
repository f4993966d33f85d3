/*
 * Plain exception built from a message string, which must not be null.
 */
package io.mimi.sdk.core.controller.processing

class ProcessingParameterRefusedException(
    message: String
) : Exception(message)
