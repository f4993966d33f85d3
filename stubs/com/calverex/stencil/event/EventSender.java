// Stand-in for the app framework's event sender base: posts an event model on the SDK's in-app event bus.
package com.calverex.stencil.event;

import com.calverex.smart.sdk.ThingSdk;

public class EventSender {
    protected static void send(Object event) {
        ThingSdk.getEventBus().post(event);
    }
}
