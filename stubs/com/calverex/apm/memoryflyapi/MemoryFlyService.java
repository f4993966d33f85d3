// Stand-in for the APM SDK's memory-dump service; nothing registers one here, so lookups find none.
package com.calverex.apm.memoryflyapi;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class MemoryFlyService extends MicroService {
    public abstract void initIfNeed(Context context);

    public abstract boolean isSupportMemoryDump(Context context);
}
