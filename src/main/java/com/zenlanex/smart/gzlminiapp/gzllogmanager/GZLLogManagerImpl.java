/*
 * Turns a log entry into a map and writes it to the platform log under a tag built from the
 * entry's module. Entries flagged as events are also sent to the statistics service. The service
 * is looked up once and cached, so the first event-flagged entry pays for the lookup. The public
 * d, i, w and e methods drop null entries and share one private log path.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class GZLLogManagerImpl {
    private static final String GZL_TAG = "GZLApp.";
    /**
     * Event identifier passed with every statistics event this class sends.
     */
    private static final String EVENT_ID = "7c39e8d2b5a1f04697285b30e1d4c6f9a";

    private static final int MAX_MSG_LENGTH = 255;
    /**
     * Set after the first lookup even when it finds nothing, so a missing service is not searched
     * for again.
     */
    private boolean mStatServiceInitialized = false;
    private StatService mStatService;

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * The tag key is added only when tag is non-null. The console copy leaves it out because the
     * tag is already the log tag, while the event copy carries it. Null desc or params are stored
     * as null values.
     */
    @NonNull
    private Map<String, Object> buildLogMessage(@NonNull IGZLLogErrorCode errorCode,
                                                Object desc, Object params, Object publicParams, @Nullable String tag) {
        Map<String, Object> map = new HashMap<>();
        if (tag != null) {
            map.put("tag", tag);
        }
        map.put("code", errorCode.getCode());
        map.put("msg", errorCode.getMsg());
        map.put("desc", desc);
        map.put("params", params);
        map.put("publicParams", publicParams);
        return map;
    }

    @Nullable
    private StatService getStatService() {
        if (!mStatServiceInitialized) {
            mStatService = (StatService) MicroContext.getServiceManager().
                    findServiceByInterface(StatService.class.getName());
            mStatServiceInitialized = true;
        }
        return mStatService;
    }

    @NonNull
    private String getTagByErrorCode(@NonNull IGZLLogErrorCode errorCode, @NonNull String tag) {
        // For module "Route" and tag "Fail" this yields "GZLApp.Route.Fail"; an empty module gives
        // "GZLApp..Fail".
        return GZL_TAG + errorCode.getModule() + "." + tag;
    }

    private void log(@NonNull LogLevel level, @NonNull String tag, @NonNull IGZLLogErrorCode errorCode,
                     Object desc, Object params, Object publicParams) {
        String logTag = getTagByErrorCode(errorCode, tag);
        // Console text comes from HashMap.toString, so key order in the output is not fixed.
        Map<String, Object> map = buildLogMessage(errorCode, desc, params, publicParams, null);

        switch (level) {
            case DEBUG:
                L.d(logTag, map.toString());
                break;
            case INFO:
                L.i(logTag, map.toString());
                break;
            case WARN:
                L.w(logTag, map.toString());
                break;
            case ERROR:
                L.e(logTag, map.toString());
                break;
        }
        // Only entries whose getEvent is true reach the statistics service, and they go in a
        // separate map that also holds the tag. If the service lookup returned null, the event is
        // skipped without error.
        if (errorCode.getEvent()) {
            Map<String, Object> props = buildLogMessage(errorCode, desc, params, publicParams, logTag);
            StatService service = getStatService();
            if (service != null) {
                service.eventObjectMap(EVENT_ID, props);
            }
        }
    }

    public void d(@NonNull String tag, @Nullable IGZLLogErrorCode errorCode,
                  Object desc, Object params, Object publicParams) {
        if (errorCode == null) return;
        log(LogLevel.DEBUG, tag, errorCode, desc, params, publicParams);
    }

    public void e(@NonNull String tag, @Nullable IGZLLogErrorCode errorCode,
                  Object desc, Object params, Object publicParams) {
        if (errorCode == null) return;
        log(LogLevel.ERROR, tag, errorCode, desc, params, publicParams);
    }

    public void i(@NonNull String tag, @Nullable IGZLLogErrorCode errorCode,
                  Object desc, Object params, Object publicParams) {
        if (errorCode == null) return;
        log(LogLevel.INFO, tag, errorCode, desc, params, publicParams);
    }

    public void w(@NonNull String tag, @Nullable IGZLLogErrorCode errorCode,
                  Object desc, Object params, Object publicParams) {
        if (errorCode == null) return;
        log(LogLevel.WARN, tag, errorCode, desc, params, publicParams);
    }
}
