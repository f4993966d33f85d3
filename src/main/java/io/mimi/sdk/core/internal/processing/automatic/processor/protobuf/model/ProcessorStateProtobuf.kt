/*
 * Wraps a protobuf State message as ProcessorState, giving nullable access to each feature's state
 * and serializing the message back to bytes.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.ProcessorState
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationFeatureState
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityFeatureState
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.soundpersonalization.SoundPersonalizationFeatureStateProtobufImpl
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.voiceclarity.VoiceClarityFeatureStateProtobufImpl

internal data class ProcessorStateProtobuf(private val protobufGeneratedState: MimiProto.State) :
    ProcessorState {
    /**
     * Serialization uses the protobuf wire format of the wrapped message, so the bytes can be
     * parsed back into a State.
     */
    fun toByteArray(): ByteArray {
        return protobufGeneratedState.toByteArray()
    }

    /**
     * The has check yields null when the field is unset, instead of wrapping protobuf's default
     * message; a new wrapper is created on every read.
     */
    override val soundPersonalization: SoundPersonalizationFeatureState?
        get() =
            protobufGeneratedState.takeIf {
                it.hasSoundPersonalization()
            }?.soundPersonalization?.let {
                SoundPersonalizationFeatureStateProtobufImpl(it)
            }

    override val voiceClarity: VoiceClarityFeatureState?
        get() =
            protobufGeneratedState.takeIf {
                it.hasVoiceClarity()
            }?.voiceClarity?.let {
                VoiceClarityFeatureStateProtobufImpl(it)
            }

    //<editor-fold desc="Hashcode">
    override fun hashCode(): Int {
        return protobufGeneratedState.hashCode()
    }
    //</editor-fold>
}
