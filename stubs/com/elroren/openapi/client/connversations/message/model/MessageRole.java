// Stand-in for the AI chat SDK's MessageRole: who wrote a chat message.
package com.elroren.openapi.client.connversations.message.model;

public enum MessageRole {
    USER("user");

    private final String value;

    MessageRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
