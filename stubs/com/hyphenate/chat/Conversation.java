// Stand-in for the customer-service chat SDK's Conversation: the messages with one account, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final String username;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String username) {
        this.username = username;
    }

    synchronized void addMessage(Message message) {
        messages.add(message);
    }

    /** The official account behind this conversation; none is known without the chat server. */
    public OfficialAccount officialAccount() {
        return null;
    }
}
