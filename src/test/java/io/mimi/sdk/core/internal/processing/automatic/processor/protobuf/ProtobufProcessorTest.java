package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf;

import static org.junit.Assert.assertTrue;

import io.mimi.sdk.core.controller.processing.config.model.automatic.MimiProcessorApplicator;

import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The processor's requests, as it sends them to the partner's applicator and reads its replies. */
@RunWith(RobolectricTestRunner.class)
public class ProtobufProcessorTest {

    /** A reply that is no response message comes back as a failed result, not as a thrown error. */
    @Test
    public void unreadableReplyIsAFailedResult() throws Exception {
        MimiProcessorApplicator<byte[], byte[]> garbled = (input, cont) -> new byte[] {(byte) 0xFF};
        ProtobufProcessor processor = new ProtobufProcessor(garbled);
        Method getMetadata = null;
        // The Result return gives the method a suffixed name on the JVM.
        for (Method m : ProtobufProcessor.class.getMethods()) {
            if (m.getName().startsWith("getMetadata")) getMetadata = m;
        }
        // The applicator answers at once, so the call returns its result without suspending.
        Continuation<Object> unused = new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { }
        };
        String result = String.valueOf(getMetadata.invoke(processor, unused));
        assertTrue(result, result.startsWith("Failure(") && result.contains("InvalidProtocolBufferException"));
    }
}
