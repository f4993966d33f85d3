// Stand-in for the camera SDK's default statistics sink: no statistics service here, events are dropped.
package com.calverex.smart.camera.v2;

import com.calverex.smart.camera.toolkit.api.IStatEvent;

import java.util.Map;

public class DefaultStatEvent implements IStatEvent {
    @Override
    public void sendEvent(String eventId, Map<String, Object> params) {
    }
}
