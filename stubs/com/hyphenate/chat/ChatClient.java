// Stand-in for the customer-service chat SDK's ChatClient: no chat server here; the login is kept in memory.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager();
    private volatile String currentUser;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** True while a user is logged in. */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void login(String username, String password, Callback callback) {
        currentUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Logs out; unbindToken is accepted for the caller's sake, there is no push token here. */
    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
