// Stand-in for the device SDK base kit's country list item: the country's name.
package com.calverex.stencil.bean;

import com.calverex.smart.uispecs.component.contact.ContactItemInterface;

public class CountryViewBean implements ContactItemInterface {
    private String countryName;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
