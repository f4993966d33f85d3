// Stand-in for the Baidu location SDK's BDLocation: one location fix, with its address when one was found.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address == null ? new Address(null, null, null, null, null, null) : address;
    }

    private float radius;
    private float direction;
    private String coorType;
    private int locType;

    /** Takes accuracy, bearing and provider of the platform fix; 61 is a GPS fix, 161 a network one. */
    BDLocation withFix(android.location.Location fix, String coorType) {
        this.radius = fix.getAccuracy();
        this.direction = fix.getBearing();
        // Coordinates stay the platform's WGS84 ones whatever type is named; Baidu's SDK converts
        // them to that type.
        this.coorType = coorType;
        // Failure codes never come here, unlike Baidu's SDK.
        this.locType = android.location.LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getTown() {
        return address.town;
    }

    public String getStreet() {
        return address.street;
    }

    public String getStreetNumber() {
        return address.streetNumber;
    }
}
