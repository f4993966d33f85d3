package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.Map;

/**
 * What the AI bar opens when tapped: the route parameters, or the event and its parameters.
 */
public class AIBarParams {
    public Map<String, String> routeParams;
    public String eventName;
    public Map<String, Object> eventParams;
}
