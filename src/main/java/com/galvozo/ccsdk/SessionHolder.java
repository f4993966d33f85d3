/*
 * Keeps the CCAgentImpl it was built with in a final field.
 */
package com.galvozo.ccsdk;

public final class SessionHolder {
    public final CCAgentImpl connection;

    public SessionHolder(CCAgentImpl agent) {
        connection = agent;
    }
}
