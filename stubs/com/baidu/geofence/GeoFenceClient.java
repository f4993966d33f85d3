// Stand-in for the Baidu geofence SDK's GeoFenceClient: keeps round fences in memory and, from the platform LocationManager's fixes, broadcasts the
// pending intent's action with a fence's custom id and status when a fix is first inside or outside it, and each time it enters or leaves it.
package com.baidu.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.geofence.model.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoFenceClient {
    /** The code the listener hears when a fence was added. */
    public static final int ADD_GEOFENCE_SUCCESS = 7;
    /** The code the listener hears when a fence could not be added. */
    public static final int ADD_GEOFENCE_FAILED = 8;

    /** The statuses broadcast under the extra "3": the app's receiver reads 15 as entered and any other as outside. */
    public static final int STATUS_IN = 15;
    public static final int STATUS_OUT = 16;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    /** The last status broadcast for each fence; none until a fix has placed it. */
    private final Map<GeoFence, Integer> statuses = new HashMap<>();
    private final LocationListener platformListener = this::onFix;
    private boolean listening;
    private GeoFenceListener listener;
    private String broadcastAction;
    private int activateAction;
    private int stayTime;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void setTriggerCount(int inCount, int outCount, int stayCount) {
    }

    public void setStayTime(int seconds) {
        stayTime = seconds;
    }

    /** The broadcast action that fence events are sent with. */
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
            listen();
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
        statuses.clear();
    }

    /** Removes the fences with this fence's custom id. */
    public boolean removeGeoFence(GeoFence fence) {
        boolean removed = false;
        for (int i = fences.size() - 1; i >= 0; i--) {
            String id = fences.get(i).getCustomId();
            if (id != null && id.equals(fence.getCustomId())) {
                statuses.remove(fences.remove(i));
                removed = true;
            }
        }
        return removed;
    }

    /** Fixes keep coming while the client holds fences, so there is nothing to resume. */
    public void resumeGeoFence() {
    }

    public void clear() {
        fences.clear();
        statuses.clear();
        listener = null;
        if (listening) {
            listening = false;
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
        }
    }

    /** Asks the platform's providers for fixes (a disabled one gives them once it is enabled); without location permission none come. */
    private void listen() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (listening || manager == null) {
            return;
        }
        listening = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, 1000L, 0f, platformListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: this provider gives no fixes.
            }
        }
    }

    private void onFix(Location fix) {
        float[] metres = new float[1];
        for (GeoFence fence : new ArrayList<>(fences)) {
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(),
                    fence.getCenter().getLatitude(), fence.getCenter().getLongitude(), metres);
            int status = metres[0] <= fence.getRadius() ? STATUS_IN : STATUS_OUT;
            Integer last = statuses.put(fence, status);
            if (broadcastAction != null && (last == null || last != status)) {
                context.sendBroadcast(new Intent(broadcastAction).setPackage(context.getPackageName())
                        .putExtra("2", fence.getCustomId()).putExtra("3", status));
            }
        }
    }
}
