// Stand-in for the country-select bundle's sign-up country: the country last picked for signing up,
// kept in the preferences, else the phone's country.
package com.calverex.smart.country.select.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.country.select.api.bean.CountryData;
import com.calverex.smart.country.select.api.bean.CountryRespBean;
import com.calverex.smart.country.select.api.callback.IGotoCountryListCallback;
import com.calverex.smart.country.select.event.EventDefineOfCountryEventsManager;

public final class RegisterCountryUtils {
    private static final String KEY = "register_country_code";

    private RegisterCountryUtils() {
    }

    public static CountryData getCountryData(Context context) {
        String code = PreferencesUtil.getString(KEY);
        if (TextUtils.isEmpty(code)) {
            return CountryUtils.getCountryData(context);
        }
        return new CountryData(code, CountryUtils.getCountryTitle(code), null);
    }

    /** Hands each country picked on the list on to the callback and keeps it as the sign-up country. */
    public static void registerSignupDefaultCountryData(IGotoCountryListCallback callback) {
        ThingLiveBus.of(EventDefineOfCountryEventsManager.class).selectCountry().observeForever(bean -> {
            if (bean != null) {
                PreferencesUtil.set(KEY, bean.getCountryCode());
                if (callback != null) {
                    callback.selectCountry(bean);
                }
            }
        });
    }
}
