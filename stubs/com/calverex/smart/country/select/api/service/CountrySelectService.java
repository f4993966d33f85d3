// Stand-in for the country-select bundle's service API, found by its class name.
package com.calverex.smart.country.select.api.service;

import android.content.Context;

import com.calverex.smart.android.base.bean.CountryBean;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.country.select.api.bean.CountryData;
import com.calverex.smart.country.select.api.bean.CountrySelectParams;
import com.calverex.smart.country.select.api.callback.IGotoCountryListCallback;

import java.util.ArrayList;

/**
 * Holds only abstract methods, so every behavior comes from a subclass: four overloads open the
 * country list and answer through the callback, and the rest give country data by context, code or
 * name.
 */
public abstract class CountrySelectService extends MicroService {
    public abstract void gotoCountryListPage(Context context, String countryCode, IGotoCountryListCallback callback);

    public abstract void gotoCountryListPage(Context context, boolean isNeedFilter, String countryCode, IGotoCountryListCallback callback);

    public abstract void gotoCountryListPage(Context context, CountrySelectParams params, IGotoCountryListCallback callback);

    public abstract void gotoCountryListPage(Context context, String countryCode, boolean isRegister, IGotoCountryListCallback callback);

    public abstract String getConfigCountry(Context context);

    public abstract ArrayList<CountryBean> getCountryBeans();

    public abstract String getCountryConfig(Context context);

    public abstract CountryData getCountryData(Context context);

    public abstract String getCountryDefault(Context context);

    public abstract String getCountryKey(Context context);

    public abstract String getCountryName(String code);

    public abstract String getCountryNum(String countryName);

    public abstract String getCountryTitle(String code);

    public abstract CountryData getRegisterCountryData(Context context);

    public abstract boolean isChina(Context context);

    public abstract void registerSignupDefaultCountryData(IGotoCountryListCallback callback);

    public abstract void setCountryCodeShow(boolean isCountryCodeShow);
}
