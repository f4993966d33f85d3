// Stand-in for the country-select bundle's CountryData: a chosen country's calling code, name and region.
package com.calverex.smart.country.select.api.bean;

public class CountryData {
    private final String countryCode;
    private final String countryName;
    private final String countryAbb;

    public CountryData(String countryCode, String countryName, String countryAbb) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.countryAbb = countryAbb;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryAbb() {
        return countryAbb;
    }
}
