// Stand-in for the country-select bundle's manager: whether the list shows each country's calling code.
package com.calverex.smart.country.select;

public final class CountrySelectManager {
    private static volatile boolean countryCodeShow = true;

    private CountrySelectManager() {
    }

    public static void setCountryCodeShow(boolean show) {
        countryCodeShow = show;
    }

    public static boolean isCountryCodeShow() {
        return countryCodeShow;
    }
}
