// Stand-in for the country-select bundle's configured country: the region the phone is set to.
package com.calverex.smart.country.select.model;

import android.content.Context;

import com.calverex.smart.country.select.utils.CountryUtils;

public final class ConfigCountry {
    private ConfigCountry() {
    }

    public static String getCountryConfig(Context context) {
        return CountryUtils.getCountryKey(context);
    }
}
