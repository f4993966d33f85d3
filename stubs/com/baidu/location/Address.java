// Stand-in for the Baidu location SDK's Address: the address of a fix.
package com.baidu.location;

public class Address {
    public final String address;
    public final String city;
    public final String district;
    public final String town;
    public final String street;
    public final String streetNumber;

    Address(String address, String city, String district, String town, String street, String streetNumber) {
        this.address = address;
        this.city = city;
        this.district = district;
        this.town = town;
        this.street = street;
        this.streetNumber = streetNumber;
    }
}
