/*
 * Encodes three bytes: 3, then 1, then 0 when enabled or 1 when disabled.
 */
package com.galvozo.ccsdk;

public final class ConfigToggleCommand extends FixedCodeResponse {

    public final boolean enabled;

    public ConfigToggleCommand(boolean flag) {
        enabled = flag;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) 3, (byte) 1, (byte) (enabled ? 0 : 1)};
    }
}
