// Stand-in for the device SDK's country list of the base framework: the country-select bundle's table.
package com.calverex.stencil.utils;

import android.content.Context;

import com.calverex.smart.android.base.bean.CountryBean;

import java.util.ArrayList;

public final class CountryUtils {
    private CountryUtils() {
    }

    public static ArrayList<CountryBean> getCountriesData(Context context) {
        return com.calverex.smart.country.select.utils.CountryUtils.getCountryBeans();
    }
}
