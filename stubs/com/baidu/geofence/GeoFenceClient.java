// Stand-in for the Baidu geofence SDK's GeoFenceClient: keeps the fences in memory; with no location engine no fence ever triggers.
package com.baidu.geofence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.geofence.model.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    /** The code the listener hears when a fence was added. */
    public static final int ADD_GEOFENCE_SUCCESS = 7;
    /** The code the listener hears when a fence could not be added. */
    public static final int ADD_GEOFENCE_FAILED = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private GeoFenceListener listener;
    private String broadcastAction;
    private int activateAction;
    private int stayTime;

    public GeoFenceClient(Context context) {
    }

    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void setTriggerCount(int inCount, int outCount, int stayCount) {
    }

    public void setStayTime(int seconds) {
        stayTime = seconds;
    }

    /** The broadcast action that fence events would be sent with. */
    public void createPendingIntent(String action) {
        broadcastAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener geoFenceListener) {
        listener = geoFenceListener;
    }

    /** Adds a round fence; the listener hears the result on the main thread. */
    public void addGeoFence(DPoint center, String coordType, float radius, String customId) {
        GeoFence fence = new GeoFence();
        fence.setCustomId(customId);
        fence.setCenter(center);
        fence.setRadius(radius);
        boolean added = center != null && radius > 0;
        if (added) {
            fences.add(fence);
        }
        List<GeoFence> result = added ? Collections.singletonList(fence) : Collections.emptyList();
        int code = added ? ADD_GEOFENCE_SUCCESS : ADD_GEOFENCE_FAILED;
        main.post(() -> {
            if (listener != null) {
                listener.onGeoFenceCreateFinished(result, code, customId);
            }
        });
    }

    public void removeGeoFence() {
        fences.clear();
    }

    /** Removes the fences with this fence's custom id. */
    public boolean removeGeoFence(GeoFence fence) {
        boolean removed = false;
        for (int i = fences.size() - 1; i >= 0; i--) {
            String id = fences.get(i).getCustomId();
            if (id != null && id.equals(fence.getCustomId())) {
                fences.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** Fences don't trigger here, so there is nothing to resume. */
    public void resumeGeoFence() {
    }

    public void clear() {
        fences.clear();
        listener = null;
    }
}
