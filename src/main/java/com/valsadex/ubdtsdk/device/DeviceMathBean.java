package com.valsadex.ubdtsdk.device;

/**
 * A USB device that an app package may use, named by the manufacturer and product strings the
 * device reports.
 */
public class DeviceMathBean {
    private final String manufacturer;
    private final String product;

    public DeviceMathBean(String manufacturer, String product) {
        this.manufacturer = manufacturer;
        this.product = product;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProduct() {
        return product;
    }
}
