package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import io.mimi.proto.v1.MimiProto;

import org.junit.Test;

/** The processor's metadata as read from its protobuf message. */
public class MetadataProtobufTest {

    /** Voice clarity metadata without an ambient field reports no ambient metadata. */
    @Test
    public void unsetAmbientIsAbsent() {
        MimiProto.Metadata message = MimiProto.Metadata.newBuilder()
                .setVoiceClarity(MimiProto.VoiceClarityFeatureMetadata.newBuilder().build())
                .build();
        MetadataProtobuf metadata = new MetadataProtobuf(message);
        assertNotNull(metadata.getVoiceClarity());
        assertNull(metadata.getVoiceClarity().getAmbient());
    }
}
