// Stand-in for the device-panel framework's AbstractDPCPlugin: a part of a container page that follows
// the page's lifecycle.
package com.calverex.smart.dpcore.plugin;

import android.content.Context;

import com.calverex.smart.dpcore.bean.ExtParam;
import com.calverex.smart.dpcore.container.base.IContainer;

public abstract class AbstractDPCPlugin {
    protected Context mContext;
    protected IContainer mIContainer;

    public void onCreate(Context context, IContainer container, ExtParam extParam) {
        mContext = context;
        mIContainer = container;
    }

    /** The container calls this before onCreate. */
    public void init(Context context) {
    }

    /** The container's view has been created. */
    public void onViewCreated() {
    }

    /** The container asks for fresh data; isInit is true on the first load. */
    public void refresh(boolean isInit) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
