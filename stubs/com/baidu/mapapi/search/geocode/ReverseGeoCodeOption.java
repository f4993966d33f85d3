// Stand-in for the Baidu map SDK's ReverseGeoCodeOption: what a reverse geocode asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;
    int newVersion;
    int radius = 1000;

    public ReverseGeoCodeOption location(LatLng latLng) {
        location = latLng;
        return this;
    }

    public ReverseGeoCodeOption newVersion(int version) {
        newVersion = version;
        return this;
    }

    public ReverseGeoCodeOption radius(int metres) {
        radius = metres;
        return this;
    }
}
