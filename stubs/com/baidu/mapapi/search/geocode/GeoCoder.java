// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding handed on to the platform's android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener resultListener) {
        listener = resultListener;
    }

    /** Looks the address up on a worker thread; the listener hears the result on the main thread. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        LatLng latLng = option.location;
        new Thread(() -> {
            ReverseGeoCodeResult result = lookUp(latLng);
            main.post(() -> {
                OnGetGeoCoderResultListener current = listener;
                if (!destroyed && current != null) {
                    current.onGetReverseGeoCodeResult(result);
                }
            });
        }, "GeoCoder").start();
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng latLng) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.setLocation(latLng);
        // With no context from SDKInitializer.initialize, or no platform geocoder, the result is
        // RESULT_NOT_FOUND with no lookup; the Baidu SDK looks addresses up on its own servers,
        // not through android.location.Geocoder.
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        try {
            Geocoder geocoder = new Geocoder(SDKInitializer.getContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            Address address = addresses.get(0);
            ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
            detail.province = address.getAdminArea();
            detail.city = address.getLocality();
            detail.district = address.getSubAdminArea();
            detail.town = address.getSubLocality();
            detail.street = address.getThoroughfare();
            detail.streetNumber = address.getSubThoroughfare();
            result.setAddress(address.getAddressLine(0));
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
