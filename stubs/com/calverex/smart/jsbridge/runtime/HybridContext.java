// Stand-in for the device SDK's hybrid (web page) context: the page's context and the activity it runs in,
// its native and JS components, its container instance, and its status, which the page's host tells it
// and which it passes on to its lifecycle listeners.
package com.calverex.smart.jsbridge.runtime;

import android.app.Activity;
import android.content.ContextWrapper;

import com.calverex.smart.jsbridge.base.LifecycleEventListener;
import com.calverex.smart.jsbridge.runtime.manager.JSComponentManager;
import com.calverex.smart.jsbridge.runtime.manager.NativeComponentManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class HybridContext extends ContextWrapper {
    private final Activity activity;
    private final NativeComponentManager componentManager = new NativeComponentManager(this);
    private final JSComponentManager jsComponentManager = new JSComponentManager();
    private final ContainerInstance containerInstance = new ContainerInstance();
    private final CopyOnWriteArrayList<LifecycleEventListener> listeners = new CopyOnWriteArrayList<>();
    private PageStatus pageStatus;

    public HybridContext(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public NativeComponentManager getComponentManager() {
        return componentManager;
    }

    public JSComponentManager getJSComponentManager() {
        return jsComponentManager;
    }

    public ContainerInstance getContainerInstance() {
        return containerInstance;
    }

    public void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    /** @return the page's status; null until the page is first shown */
    public PageStatus getPageStatus() {
        return pageStatus;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        listeners.remove(listener);
    }

    public void onHostResume() {
        pageStatus = PageStatus.ON_SHOW;
        for (LifecycleEventListener listener : listeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : listeners) listener.onHostPause();
    }

    public void onHostStop() {
        pageStatus = PageStatus.ON_HIDE;
        for (LifecycleEventListener listener : listeners) listener.onHostStop();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : listeners) listener.onHostDestroy();
    }
}
