/*
 * Base for responses whose command byte is always 0x66 and whose data is null.
 */
package com.galvozo.ccsdk;

public abstract class FixedCodeResponse extends Response2 {

    public FixedCodeResponse() {
        super((byte) 0x66);
    }
}
