/*
 * Bridges the Processor interface to a partner applicator that exchanges serialized protobuf
 * bytes. Each public operation builds a Request with its request type and hands it to send. send
 * serializes the Request, calls the applicator, parses the reply as a Response, checks its status
 * and maps the response data into a model. runWithLogging wraps every call with entry and exit log
 * lines.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf

import io.mimi.proto.v1.MimiProto
import io.mimi.proto.v1.MimiProto.Request
import io.mimi.proto.v1.MimiProto.Response
import io.mimi.proto.v1.MimiProto.ResponseStatus
import io.mimi.proto.v1.request
import io.mimi.proto.v1.requestData
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.processing.config.model.automatic.MimiProcessorApplicator
import io.mimi.sdk.core.internal.processing.automatic.Processor
import io.mimi.sdk.core.internal.processing.automatic.ProcessorMetadata
import io.mimi.sdk.core.internal.processing.automatic.ProcessorState
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.exception.ProtobufProcessorRequestException
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.MetadataProtobuf
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.ProcessorStateProtobuf

internal class ProtobufProcessor(
    private val partnerApplicator: MimiProcessorApplicator<ByteArray, ByteArray>,
) : Processor<ProcessorState, ProcessorMetadata> {

    private val log by MimiLog

    override suspend fun getState(): Result<ProcessorStateProtobuf> = runWithLogging("getState") {
        send(
            request = request {
                type = MimiProto.RequestType.REQUEST_TYPE_GET_STATE
            },
            handle = { response ->
                ProcessorStateProtobuf(response.data.state)
            },
        )
    }

    override suspend fun updateState(
        state: ProcessorState,
    ): Result<Unit> = runWithLogging(
        tag = "updateState",
        request = state,
    ) {
        // Callers must pass a ProcessorStateProtobuf; any other ProcessorState throws here, before
        // send's runCatching, so it escapes as an exception instead of a failed Result.
        val inputStateBytes = (state as ProcessorStateProtobuf).toByteArray()
        send(
            request = request {
                type = MimiProto.RequestType.REQUEST_TYPE_UPDATE_STATE
                data = requestData {
                    // The model is converted to bytes and parsed back into MimiProto.State so it
                    // can be placed in the request data.
                    this.state = MimiProto.State.parseFrom(inputStateBytes)
                }
            },
            handle = { Unit },
        )
    }

    override suspend fun getMetadata(): Result<MetadataProtobuf> = runWithLogging("getMetadata") {
        send(
            request = request {
                type = MimiProto.RequestType.REQUEST_TYPE_GET_METADATA
            },
            handle = { response ->
                MetadataProtobuf(response.data.metadata)
            },
        )
    }

    /**
     * Reset yields the processor's state after the reset, taken from the response data just as
     * getState does.
     */
    suspend fun reset(): Result<ProcessorStateProtobuf> = runWithLogging("reset") {
        send(
            request = request {
                type = MimiProto.RequestType.REQUEST_TYPE_RESET
            },
            handle = { response ->
                ProcessorStateProtobuf(response.data.state)
            },
        )
    }

    /**
     * Applicator failures pass through unchanged, and a reply that fails to parse as Response
     * becomes a failed Result. handle runs only on an OK status.
     */
    private suspend fun <T> send(
        request: Request,
        handle: (response: Response) -> T,
    ): Result<T> = runCatching {
        // A null reply is thrown as an exception so runCatching turns it into a failed Result, the
        // same as an applicator exception.
        partnerApplicator.apply(request.toByteArray())
            ?: throw ProtobufProcessorRequestException("Processor gave no response")
    }.mapCatching { processorResponse ->
        Response.parseFrom(processorResponse)
    }.fold(
        onSuccess = { response ->
            if (response.status != ResponseStatus.RESPONSE_STATUS_OK) {
                // Any status other than OK fails, and the raw statusValue is reported so
                // unrecognized codes still show their number.
                Result.failure(ProtobufProcessorRequestException("Processor response failure status code: ${response.statusValue}"))
            } else {
                // handle runs inside fold rather than mapCatching, so an exception thrown by
                // handle propagates instead of becoming a failure.
                Result.success(handle(response))
            }
        },
        onFailure = { Result.failure(it) },
    )

    private suspend fun <T> runWithLogging(
        tag: String,
        request: Any? = null,
        action: suspend () -> Result<T>,
    ): Result<T> {
        // The request suffix appears only when a request is given; getState logs "---->
        // getState()".
        log.error("----> $tag()${request?.let { " - request: $request"} ?: ""}")
        val result = action()
        // This runs after action returns, so failed Results are logged here too.
        log.error("<---- $tag() - result: $result")
        return result
    }
}
