// Stand-in for the AI assistant's channel to the AI service (a websocket of the cloud): there is no AI
// server here, so it never connects, a send is refused and no message ever comes; the listener is kept.
package com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager;

import com.calverex.smart.plugin.tuniaiassistantmanager.bean.AIMessageBean;

import java.util.Map;

public final class AIServiceManager {
    private static final AIServiceManager INSTANCE = new AIServiceManager();

    /** Told of each message the service sends. */
    public interface OnMessageListener {
        void onMessage(AIMessageBean data);
    }

    private volatile OnMessageListener listener;
    private volatile boolean connected;

    private AIServiceManager() {
    }

    public static AIServiceManager getInstance() {
        return INSTANCE;
    }

    public void setOnListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /** No AI server is reachable here, so the channel stays closed. */
    public void connect() {
        connected = false;
    }

    /** @return whether the message went out; never, while the channel is closed */
    public boolean sendMessage(String requestId, Long homeId, String type, String block, Map<String, String> params,
                               String session) {
        return connected;
    }

    public void terminate(String requestId, Long homeId) {
    }
}
