// Stand-in for the device SDK's StatService: the analytics service that events are reported to.
package com.calverex.smart.statapi;

import com.calverex.smart.api.service.MicroService;

import java.util.HashMap;
import java.util.Map;

public abstract class StatService extends MicroService {
    /** Reports one event, named by its id, with its attributes. */
    public abstract void eventObjectMap(String eventId, Map<String, Object> attributes);

    /** Reports one event whose attributes are all text. */
    public void event(String eventId, Map<String, String> attributes) {
        eventObjectMap(eventId, attributes == null ? new HashMap<>() : new HashMap<String, Object>(attributes));
    }
}
