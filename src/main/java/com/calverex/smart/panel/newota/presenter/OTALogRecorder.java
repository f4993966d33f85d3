package com.calverex.smart.panel.newota.presenter;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the OTA screens' events: each device's upgrade start time and end status in the app's
 * log, and the named events with the app's analytics service.
 */
public class OTALogRecorder {
    private static final String TAG = "OTALogRecorder";
    private static final OTALogRecorder INSTANCE = new OTALogRecorder();

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static OTALogRecorder getInstance() {
        return INSTANCE;
    }

    /** Reports one event, named by its id, with its attributes; nothing when no analytics service is there. */
    public void handleLog(String eventId, Map<String, Object> attributes) {
        StatService statService = MicroContext.findServiceByInterface(StatService.class.getName());
        if (statService != null) {
            statService.eventObjectMap(eventId, attributes);
        }
    }

    public void setOtaStartTime(String devId, long startTime) {
        startTimes.put(devId, startTime);
    }

    /** When the device's current upgrade started, or 0 when no start was recorded. */
    public long getCurDevStartTime(String devId) {
        Long startTime = startTimes.get(devId);
        return startTime == null ? 0L : startTime;
    }

    /** Logs the device's upgrade end status with the time it took; the start time is dropped. */
    public void recordOtaEventV1(String devId, int otaStatus) {
        Long startTime = startTimes.remove(devId);
        L.i(TAG, "ota end, devId: " + devId + ", status: " + otaStatus
                + (startTime == null ? "" : ", cost: " + (System.currentTimeMillis() - startTime) + " ms"));
    }

    public void recordOtaEventV2(String eventId, Map<String, Object> params) {
        handleLog(eventId, params);
    }
}
