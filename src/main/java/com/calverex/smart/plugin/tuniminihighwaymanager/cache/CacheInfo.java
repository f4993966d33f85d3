/*
 * Keeps a request and the two callbacks of its caller together in one holder. Its fields are
 * final, so whoever holds it can later send the request and still answer through the caller's own
 * callbacks.
 */
package com.calverex.smart.plugin.tuniminihighwaymanager.cache;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestResponse;

/**
 * A request held back while the gateway token is fetched or renewed, with its callbacks.
 */
public class CacheInfo {
    public final HighwayRequestBean highwayRequestBean;
    public final ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success;
    public final ITUNIChannelCallback<ThingPluginResult> fail;

    /**
     * Stores the three references as given, with no null checks. The fields can't be reassigned
     * afterwards.
     */
    public CacheInfo(HighwayRequestBean highwayRequestBean,
                     ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                     ITUNIChannelCallback<ThingPluginResult> fail) {
        this.highwayRequestBean = highwayRequestBean;
        this.success = success;
        this.fail = fail;
    }
}
