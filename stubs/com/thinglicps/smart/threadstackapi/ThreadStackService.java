// Stand-in for the APM SDK's thread-stack service (its members as its callers name them); nothing
// registers one here, so lookups find none.
package com.thinglicps.smart.threadstackapi;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class ThreadStackService extends MicroService {
    /** Whether stack tracing is running. */
    public abstract boolean a();

    /** Whether stack tracing can be opened on this device. */
    public abstract boolean b(Context context);

    /** Starts stack tracing. */
    public abstract void c(Context context);
}
