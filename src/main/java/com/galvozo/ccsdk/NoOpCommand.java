/*
 * Command base whose onSent does nothing and cannot be overridden, and which reports itself as not
 * standard.
 */
package com.galvozo.ccsdk;

public abstract class NoOpCommand extends ParamCommand {
    @Override
    public final void onSent() {

    }

    public NoOpCommand(byte id) {
        super(id);
    }

    @Override
    public final boolean isStandard() {
        return false;
    }
}
