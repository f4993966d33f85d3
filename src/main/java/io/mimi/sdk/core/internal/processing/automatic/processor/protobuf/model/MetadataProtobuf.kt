/*
 * Adapts a protobuf Metadata message to ProcessorMetadata, exposing feature metadata as wrapper
 * objects that are created anew on each property read, and takes its hashCode from the wrapped
 * message.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.ProcessorMetadata
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationMetadata
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityMetadata
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.soundpersonalization.SoundPersonalizationMetadataProtobufImpl
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.voiceclarity.VoiceClarityMetadataProtobufImpl

internal data class MetadataProtobuf(private val protobufGeneratedMetadata: MimiProto.Metadata) : ProcessorMetadata {
    /**
     * Protobuf getters return a default message for unset fields, so the has checks turn unset
     * feature and module fields into null instead of defaults.
     */
    override val soundPersonalization: SoundPersonalizationMetadata?
        get() = protobufGeneratedMetadata.takeIf { it.hasSoundPersonalization() }?.soundPersonalization?.let {
            SoundPersonalizationMetadataProtobufImpl(
                mediaMetadata = it.takeIf { it.hasMedia() }?.media,
                voiceCallMetadata = it.takeIf { it.hasVoiceCall() }?.voiceCall,
            )
        }

    override val voiceClarity: VoiceClarityMetadata?
        get() = protobufGeneratedMetadata.takeIf { it.hasVoiceClarity() }?.voiceClarity?.let {
            // Only the ambient submessage is read and passed positionally; if it is unset, the
            // wrapper receives null.
            VoiceClarityMetadataProtobufImpl(
                it.takeIf { it.hasAmbient() }?.ambient,
            )
        }

    //<editor-fold desc="Hashcode">
    override fun hashCode(): Int {
        return protobufGeneratedMetadata.hashCode()
    }
    //</editor-fold>
}
