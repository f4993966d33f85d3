// Stand-in for the device SDK web container's JS component: a native object that the page's scripts
// reach through the JS bridge under the component's name.
package com.calverex.smart.jsbridge.base.component;

import com.calverex.smart.jsbridge.runtime.HybridContext;

public abstract class JSComponent {
    protected HybridContext mContext;

    public JSComponent(HybridContext context) {
        this.mContext = context;
    }

    public abstract String getName();
}
