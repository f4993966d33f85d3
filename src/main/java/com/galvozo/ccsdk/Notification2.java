/*
 * Notification message: command id 3, flags set to the command byte, and data returned as is by
 * encode. FrameReceiver builds these from finished messages whose kind byte is 3.
 */
package com.galvozo.ccsdk;

import java.util.Arrays;

public class Notification2 implements Command {

    public final byte command;
    
	public final byte commandType;
	
	public final byte[] commandData;

    public Notification2() {
        // Uses command byte 0x24 with no data, so encode returns null.
        this((byte) 0x24, null);
    }

    public Notification2(byte command, byte[] data) {
        this.command = command;
        // Fixed at 3 whichever constructor is used, matching the kind byte FrameReceiver checks.
        commandType = 3;
        this.commandData = data;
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
        return "Notification{command=" + this.command + ", commandType=" + this.commandType + ", commandData=" + Arrays.toString(this.commandData) + '}';
    }
}
