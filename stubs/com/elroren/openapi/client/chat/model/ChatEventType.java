// Stand-in for the AI chat SDK's ChatEventType: the event names a chat stream sends.
package com.elroren.openapi.client.chat.model;

public enum ChatEventType {
    CONVERSATION_CHAT_CREATED("conversation.chat.created"),
    CONVERSATION_CHAT_IN_PROGRESS("conversation.chat.in_progress"),
    CONVERSATION_CHAT_COMPLETED("conversation.chat.completed"),
    CONVERSATION_CHAT_REQUIRES_ACTION("conversation.chat.requires_action"),
    CONVERSATION_MESSAGE_DELTA("conversation.message.delta"),
    CONVERSATION_MESSAGE_COMPLETED("conversation.message.completed"),
    CONVERSATION_AUDIO_DELTA("conversation.audio.delta");

    private final String value;

    ChatEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
