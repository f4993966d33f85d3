// Stand-in for the device SDK web container's native component: a piece of the page's native side,
// found by its id, that answers the actions the container sends it.
package com.calverex.smart.jsbridge.base.component;

import com.calverex.smart.jsbridge.runtime.HybridContext;

public interface INativeComponent {
    Object doAction(HybridContext hybridContext, int actionId, Object data);

    int getId();
}
