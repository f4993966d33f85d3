package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.exception

/**
 * The processor answered a request with a status other than OK.
 */
internal class ProtobufProcessorRequestException(message: String) : Exception(message)
