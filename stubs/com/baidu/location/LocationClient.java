// Stand-in for the Baidu location SDK's LocationClient: fixes from the platform's LocationManager, addresses from its Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener platformListener = this::onFix;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption locationOption) {
        option = locationOption == null ? new LocationClientOption() : locationOption;
        if (started) {
            stop();
            start();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Asks the platform for fixes; without the privacy agreement or location permission nothing comes. */
    public void start() {
        if (started || !agreePrivacy) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                // With both providers asked, one locate can deliver two fixes here, one per
                // provider, where Baidu's SDK delivers one.
                if (option.getScanSpan() < 1000) {
                    manager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
                } else {
                    manager.requestLocationUpdates(provider, option.getScanSpan(), 0f, platformListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: this provider gives no fixes.
            }
        }
    }

    private String[] providers() {
        if (option.getLocationMode() == LocationClientOption.LocationMode.Device_Sensors) {
            return new String[]{LocationManager.GPS_PROVIDER};
        }
        if (option.isOpenGps() && option.getLocationMode() == LocationClientOption.LocationMode.Hight_Accuracy) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
        return new String[]{LocationManager.NETWORK_PROVIDER};
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void onFix(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Without a Geocoder, or with addresses not asked for, the fix carries only coordinates;
        // Baidu's SDK gets addresses from its own service instead.
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(new BDLocation(latitude, longitude, null).withFix(location, option.getCoorType()));
            return;
        }
        new Thread(() -> {
            Address address = null;
            try {
                List<android.location.Address> found =
                        new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    // City, district, town and street come from the platform's locality, sub-admin
                    // area, sub-locality and thoroughfare, so they may differ from or lack Baidu's
                    // own address parts.
                    address = new Address(a.getAddressLine(0), a.getLocality(), a.getSubAdminArea(),
                            a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
                }
            } catch (IOException | IllegalArgumentException e) {
                // No address: the fix is delivered with coordinates only.
            }
            BDLocation fix = new BDLocation(latitude, longitude, address).withFix(location, option.getCoorType());
            main.post(() -> deliver(fix));
        }, "LocationClient-address").start();
    }

    private void deliver(BDLocation fix) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
