// Stand-in for the country-select bundle's CountryRespBean: the country the user picked on the list.
package com.calverex.smart.country.select.api.bean;

public class CountryRespBean extends CountryData {
    public CountryRespBean(String countryCode, String countryName, String countryAbb) {
        super(countryCode, countryName, countryAbb);
    }
}
