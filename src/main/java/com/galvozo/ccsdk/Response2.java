/*
 * Response message: command id 2, flags set to the command byte, and data returned as is by
 * encode. FrameReceiver builds these for kind byte 2.
 */
package com.galvozo.ccsdk;

import java.util.Arrays;

public class Response2 implements Command {

    public final byte command;

    public final byte commandType;

    public final byte[] commandData;

    public Response2(byte command) {
        // With no data, encode returns null.
        this(command, null);
    }

    public Response2(byte command, byte[] commandData) {
        this.command = command;
        commandType = 2;
        this.commandData = commandData;
    }

    @Override
    public final byte getCommandId() {
        return commandType;
    }

    @Override
    public final byte getFlags() {
        return command;
    }

    @Override
    public byte[] encode() {
        return commandData;
    }

    @Override
    public final String toString() {
        return "Response{command=" + this.command + ", commandType=" + this.commandType + ", commandData=" + Arrays.toString(this.commandData) + '}';
    }
}
