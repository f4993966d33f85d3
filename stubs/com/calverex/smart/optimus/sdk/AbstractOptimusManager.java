// Stand-in for the device SDK's AbstractOptimusManager: an SDK module that reports its id and version
// and is set up once with the application context.
package com.calverex.smart.optimus.sdk;

import android.content.Context;

public abstract class AbstractOptimusManager {
    public abstract Object identifier();

    public abstract void init(Context context);

    public abstract String version();
}
