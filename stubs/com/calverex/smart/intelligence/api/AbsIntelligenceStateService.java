// Stand-in for the scene bundle's intelligence state service, which this build does not hold.
package com.calverex.smart.intelligence.api;

import com.calverex.smart.api.service.MicroService;

import org.json.JSONObject;

public abstract class AbsIntelligenceStateService extends MicroService {
    /** Refreshes the scene states for the home's new location ("lat", "lng"). */
    public abstract void refresh(JSONObject location);
}
