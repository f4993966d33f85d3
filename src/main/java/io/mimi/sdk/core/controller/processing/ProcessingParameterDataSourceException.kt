/*
 * Exception that only wraps a cause, which may be null, and adds no message of its own.
 */
package io.mimi.sdk.core.controller.processing

class ProcessingParameterDataSourceException(
    cause: Exception?
) : Exception(cause)
