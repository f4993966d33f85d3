// Stand-in for the device SDK web container's native component manager: the page's native
// components by id; an action goes to the component of that id.
package com.calverex.smart.jsbridge.runtime.manager;

import android.util.SparseArray;

import com.calverex.smart.jsbridge.base.component.INativeComponent;
import com.calverex.smart.jsbridge.runtime.HybridContext;

public class NativeComponentManager {
    private final HybridContext context;
    private final SparseArray<INativeComponent> components = new SparseArray<>();

    public NativeComponentManager(HybridContext context) {
        this.context = context;
    }

    public void addComponent(INativeComponent component) {
        components.put(component.getId(), component);
    }

    public INativeComponent getComponent(int id) {
        return components.get(id);
    }

    /** @return the component's answer, or null when the page has no component of that id */
    public Object doAction(int componentId, int actionId, Object data) {
        INativeComponent component = components.get(componentId);
        return component == null ? null : component.doAction(context, actionId, data);
    }
}
