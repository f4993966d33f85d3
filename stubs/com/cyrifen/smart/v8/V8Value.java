// Stand-in for the JS engine's (V8) value handle: no engine; a value is only a Java-side holder.
package com.cyrifen.smart.v8;

import java.io.Closeable;

public abstract class V8Value implements Closeable {
    private boolean released;

    public boolean isReleased() {
        return released;
    }

    @Override
    public void close() {
        released = true;
    }
}
