// Stand-in for the camera SDK toolkit's statistics sink.
package com.calverex.smart.camera.toolkit.api;

import java.util.Map;

public interface IStatEvent {
    void sendEvent(String eventId, Map<String, Object> params);
}
