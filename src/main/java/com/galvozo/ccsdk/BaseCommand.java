/*
 * Base for commands identified by one stored byte. getCommandId always returns 1 and getFlags
 * returns that byte. isStandard is false only for MessageData instances.
 */
package com.galvozo.ccsdk;

public abstract class BaseCommand implements Command {

    public final byte command;

    public BaseCommand(byte command) {
        this.command = command;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    @Override
    public final byte getFlags() {
        return command;
    }

    public boolean isStandard() {
        return !(this instanceof MessageData);
    }
}
