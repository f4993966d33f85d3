// Stand-in for the customer-service chat SDK's ChatManager: conversations kept in memory, nothing is sent to a server.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class ChatManager {
    private final Map<String, Conversation> conversations = new HashMap<>();

    /** The conversation with the given account, made on first use. */
    public synchronized Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Stores the message in its conversation without sending it. */
    public void saveMessage(Message message) {
        getConversation(message.getTo()).addMessage(message);
    }

    /** With no server to send to, the message is stored like a saved one. */
    public void sendMessage(Message message) {
        saveMessage(message);
    }
}
