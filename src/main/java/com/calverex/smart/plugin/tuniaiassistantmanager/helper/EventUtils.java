/*
 * Builds one text line per AI-assistant send outcome, with the event name, home id and request id,
 * and passes it with Utils.TAG to L.i. Callers reach it only through INSTANCE, and a null id
 * appears as the text "null".
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.helper;

import com.calverex.smart.android.common.utils.L;

/** Records of the AI assistant's sends, for the app's statistics log. */
public final class EventUtils {
    private static final EventUtils INSTANCE = new EventUtils();

    private EventUtils() {
    }

    public static EventUtils getInstance() {
        return INSTANCE;
    }

    public void eventSendAiassistantSuccess(Long homeId, String requestId) {
        L.i(Utils.TAG, "event send_aiassistant_success homeId=" + homeId + " requestId=" + requestId);
    }

    public void eventSendAiassistantFail(Long homeId, String requestId) {
        L.i(Utils.TAG, "event send_aiassistant_fail homeId=" + homeId + " requestId=" + requestId);
    }
}
