// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a coordinate.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail = new AddressComponent();
    private String address;
    private LatLng location;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String value) {
        address = value;
    }

    public LatLng getLocation() {
        return location;
    }

    void setLocation(LatLng value) {
        location = value;
    }

    /**
     * Six fields only; the Baidu SDK's AddressComponent also has country, adcode and more.
     */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String town;
        public String street;
        public String streetNumber;
    }
}
