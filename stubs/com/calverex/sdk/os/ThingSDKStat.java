// Stand-in for the device SDK's statistics channel: events go to the app's statistics service, when one is
// registered.
package com.calverex.sdk.os;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.Map;

public final class ThingSDKStat {
    static final ThingSDKStat INSTANCE = new ThingSDKStat();

    private ThingSDKStat() {
    }

    public void event(String eventId, Map<String, Object> params) {
        StatService service = MicroContext.findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.eventObjectMap(eventId, params);
        }
    }
}
