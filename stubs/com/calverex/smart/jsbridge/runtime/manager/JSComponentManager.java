// Stand-in for the device SDK web container's JS component manager: the page's JS components by name.
package com.calverex.smart.jsbridge.runtime.manager;

import com.calverex.smart.jsbridge.base.component.JSComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSComponentManager {
    private final Map<String, JSComponent> components = new LinkedHashMap<>();

    public void addComponent(JSComponent component) {
        components.put(component.getName(), component);
    }

    public Map<String, JSComponent> getAllComponent() {
        return components;
    }
}
