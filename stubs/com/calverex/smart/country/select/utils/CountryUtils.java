// Stand-in for the country-select bundle's country table: every region libphonenumber knows, with its
// calling code and its English and Chinese names; the default country is the phone's region.
package com.calverex.smart.country.select.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.android.base.bean.CountryBean;
import com.calverex.smart.country.select.api.bean.CountryData;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public final class CountryUtils {
    private static ArrayList<CountryBean> countries;

    private CountryUtils() {
    }

    public static synchronized ArrayList<CountryBean> getCountryBeans() {
        if (countries == null) {
            ArrayList<CountryBean> list = new ArrayList<>();
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            for (String region : new TreeSet<>(util.getSupportedRegions())) {
                Locale locale = new Locale("", region);
                list.add(new CountryBean(region, String.valueOf(util.getCountryCodeForRegion(region)),
                        locale.getDisplayCountry(Locale.ENGLISH), locale.getDisplayCountry(Locale.CHINESE)));
            }
            countries = list;
        }
        return countries;
    }

    /** The region of the phone's locale, else "US". */
    public static String getCountryKey(Context context) {
        String region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return TextUtils.isEmpty(region) || byAbbr(region) == null ? "US" : region.toUpperCase(Locale.ROOT);
    }

    /** The calling code of the phone's region. */
    public static String getCountryDefault(Context context) {
        return byAbbr(getCountryKey(context)).getCode();
    }

    public static CountryData getCountryData(Context context) {
        CountryBean bean = byAbbr(getCountryKey(context));
        return new CountryData(bean.getCode(), bean.getEnglish(), bean.getAbbr());
    }

    /** The calling code of the country with this English or Chinese name, or "". */
    public static String getCountryNum(String countryName) {
        for (CountryBean bean : getCountryBeans()) {
            if (bean.getEnglish().equals(countryName) || bean.getChinese().equals(countryName)) {
                return bean.getCode();
            }
        }
        return "";
    }

    /** The English name of the first country with this calling code, or "". */
    public static String getCountryTitle(String code) {
        for (CountryBean bean : getCountryBeans()) {
            if (bean.getCode().equals(code)) {
                return bean.getEnglish();
            }
        }
        return "";
    }

    static CountryBean byAbbr(String abbr) {
        for (CountryBean bean : getCountryBeans()) {
            if (bean.getAbbr().equalsIgnoreCase(abbr)) {
                return bean;
            }
        }
        return null;
    }
}
