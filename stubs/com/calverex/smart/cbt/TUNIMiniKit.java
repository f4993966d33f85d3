// Stand-in for the uni-plugin framework's mini-program kit (TUNIMiniKit): hands the calls of a uni context to the plugin managers of the app, here its highway manager.
package com.calverex.smart.cbt;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniminihighwaymanager.TUNIMiniHighwayManager;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestResponse;

import java.util.Map;
import java.util.WeakHashMap;

public final class TUNIMiniKit {
    private static final Map<TUNIContext, TUNIMiniKit> KITS = new WeakHashMap<>();
    private final TUNIMiniHighwayManager highwayManager;

    private TUNIMiniKit(TUNIContext context) {
        highwayManager = new TUNIMiniHighwayManager(context);
    }

    /** The kit of the context, made on its first call. */
    public static synchronized TUNIMiniKit instance(TUNIContext context) {
        TUNIMiniKit kit = KITS.get(context);
        if (kit == null) {
            kit = new TUNIMiniKit(context);
            KITS.put(context, kit);
        }
        return kit;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void apiRequestByHighway(@NonNull HighwayRequestBean bean,
                                    ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                                    ITUNIChannelCallback<ThingPluginResult<Object>> fail) {
        highwayManager.apiRequestByHighway(bean, success, (ITUNIChannelCallback) fail);
    }
}
