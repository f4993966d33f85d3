/*
 * Holds the CCAgentImpl passed at construction in a final field.
 */
package com.galvozo.ccsdk;

public final class ChannelHolder {
    public final CCAgentImpl connection;

    public ChannelHolder(CCAgentImpl agent) {
        connection = agent;
    }
}
