/*
 * Abstract command base that only passes its id to BaseCommand.
 */
package com.galvozo.ccsdk;

public abstract class ParamCommand extends BaseCommand {
    public ParamCommand(byte id) { super(id); }
}
