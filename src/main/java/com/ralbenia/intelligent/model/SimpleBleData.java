/*
 * Serializable pair of a Bluetooth address and a device name. Both start as empty strings, though
 * the constructor and setters can store null.
 */
package com.ralbenia.intelligent.model;

import java.io.Serializable;

public class SimpleBleData
        implements Serializable {
    private String address = "";
    private String bleName = "";

    public SimpleBleData(String address, String bleName) {
        this.address = address;
        this.bleName = bleName;
    }

    /**
     * Keeps the empty-string defaults for both fields.
     */
    public SimpleBleData() {
    }

    public String getAddress() {
        return this.address;
    }

    public String getBleName() {
        return this.bleName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }
}
