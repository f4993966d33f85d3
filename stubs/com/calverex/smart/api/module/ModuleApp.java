// Stand-in for the device SDK's module app: the target of a named route (see ThingRouter), given the
// context, the target, the route's bundle and a request code.
package com.calverex.smart.api.module;

import android.content.Context;
import android.os.Bundle;

public abstract class ModuleApp {
    public abstract void route(Context context, String target, Bundle bundle, int requestCode);

    /** An event sent to the module app by name (see UrlRouter.sendEvent); by default it is ignored. */
    public void invokeEvent(String event, Bundle data) {
    }
}
