/*
 * Opens the country list page through the URL router and reports the picked country back by
 * callback, and answers country lookups by delegating to utility classes. The three older
 * gotoCountryListPage overloads build a CountrySelectParams and forward to the params-based
 * overload. That overload registers a one-shot observer on the select-country event channel before
 * routing, so the page's reply reaches the caller's callback. getCountryName walks the list from
 * getCountryBeans, and isChina picks its answer by package type.
 */
package com.calverex.smart.country.select.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.android.base.bean.CountryBean;
import com.calverex.smart.android.common.utils.ThingCommonUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.country.select.CountrySelectManager;
import com.calverex.smart.country.select.api.bean.CountryData;
import com.calverex.smart.country.select.api.bean.CountryRespBean;
import com.calverex.smart.country.select.api.bean.CountrySelectParams;
import com.calverex.smart.country.select.api.callback.IGotoCountryListCallback;
import com.calverex.smart.country.select.api.service.CountrySelectService;
import com.calverex.smart.country.select.event.EventDefineOfCountryEventsManager;
import com.calverex.smart.country.select.model.ConfigCountry;
import com.calverex.smart.country.select.utils.CountryUtils;
import com.calverex.smart.country.select.utils.PackageUtils;
import com.calverex.smart.country.select.utils.RegisterCountryUtils;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.ArrayList;

/**
 * The annotation value is the fully qualified name of the abstract service this class extends.
 */
@ThingService("com.calverex.smart.country.select.api.service.CountrySelectService")
public class CountrySelectServiceImpl extends CountrySelectService {

    @Deprecated
    @Override
    public void gotoCountryListPage(Context context, String countryCode, IGotoCountryListCallback callback) {
        // Only the country code is set; the flags stay null and are left out of the route extras.
        gotoCountryListPage(context, new CountrySelectParams.Builder()
                .countryCode(countryCode)
                .build(), callback);
    }

    @Deprecated
    @Override
    public void gotoCountryListPage(Context context, boolean isNeedFilter, String countryCode, IGotoCountryListCallback callback) {
        // The register and accessibility flags stay null and are not sent.
        gotoCountryListPage(context, new CountrySelectParams.Builder()
                .countryCode(countryCode)
                .needFilter(isNeedFilter)
                .build(), callback);
    }

    @Override
    public void gotoCountryListPage(Context context, CountrySelectParams countrySelectParams, final IGotoCountryListCallback callback) {
        // The observer is not tied to a lifecycle and is in place before the page is routed to,
        // ready for the select-country event.
        ThingLiveBus.of(EventDefineOfCountryEventsManager.class).selectCountry().observeForever(new Observer<CountryRespBean>() {
            @Override
            public void onChanged(CountryRespBean countryRespBean) {
                // It removes itself on the first change, null or not, so each call gets at most
                // one callback; a null value ends the wait without calling back.
                ThingLiveBus.of(EventDefineOfCountryEventsManager.class).selectCountry().removeObserver(this);
                if (null != countryRespBean) {
                    callback.selectCountry(countryRespBean);
                }
            }
        });
        // Only non-null params become extras; for example, code "1" with needFilter false gives
        // countryCode="1" and need_filter=false and no register or accessibility keys.
        UrlBuilder urlBuilder = new UrlBuilder(context, "country_list");
        Bundle bundle = new Bundle();
        if (countrySelectParams.getCountryCode() != null) {
            bundle.putString("countryCode", countrySelectParams.getCountryCode());
        }
        if (countrySelectParams.isNeedFilter() != null) {
            bundle.putBoolean("need_filter", countrySelectParams.isNeedFilter());
        }
        if (countrySelectParams.isRegister() != null) {
            bundle.putBoolean("is_register_select_country_code", countrySelectParams.isRegister());
        }
        if (countrySelectParams.isA11yMode() != null) {
            bundle.putBoolean("is_a11y_mode", countrySelectParams.isA11yMode());
        }
        urlBuilder.putExtras(bundle);
        UrlRouter.execute(urlBuilder);
    }

    /**
     * @deprecated instead {@link #gotoCountryListPage(Context, CountrySelectParams, IGotoCountryListCallback)}
     */
    @Deprecated
    @Override
    public void gotoCountryListPage(Context context, String countryCode, boolean isRegister, IGotoCountryListCallback callback) {
        // The filter and accessibility flags stay null and are not sent.
        gotoCountryListPage(context, new CountrySelectParams.Builder()
                .countryCode(countryCode)
                .isRegister(isRegister)
                .build(), callback);
    }


    @Override
    public String getConfigCountry(Context context) {
        return ConfigCountry.getCountryConfig(context);
    }

    @Override
    public ArrayList<CountryBean> getCountryBeans() {
        return CountryUtils.getCountryBeans();
    }

    /**
     * Returns the same value as getConfigCountry; both read ConfigCountry.
     */
    @Override
    public String getCountryConfig(Context context) {
        return ConfigCountry.getCountryConfig(context);
    }

    @Override
    public CountryData getCountryData(Context context) {
        return CountryUtils.getCountryData(context);
    }

    @Override
    public String getCountryDefault(Context context) {
        return CountryUtils.getCountryDefault(context);
    }

    @Override
    public String getCountryKey(Context context) {
        return CountryUtils.getCountryKey(context);
    }

    @Override
    public String getCountryName(String code) {
        // A null or empty code returns "" without loading the country list.
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        ArrayList<CountryBean> countries = getCountryBeans();
        if (countries == null)
            return "";
        // The first bean whose code matches exactly, case included, wins; its Chinese name is
        // returned when the app is judged Chinese, otherwise its English name. No match gives "".
        for (CountryBean country : countries) {
            if (code.equals(country.getCode())) {
                return ThingCommonUtil.isZh(MicroContext.getApplication()) ? country
                        .getChinese() : country.getEnglish();
            }
        }

        return "";
    }

    @Override
    public String getCountryNum(String countryName) {
        return CountryUtils.getCountryNum(countryName);
    }

    @Override
    public String getCountryTitle(String code) {
        return CountryUtils.getCountryTitle(code);
    }

    @Override
    public CountryData getRegisterCountryData(Context context) {
        return RegisterCountryUtils.getCountryData(context);
    }


    @Override
    public boolean isChina(Context context) {
        // In a full package the answer comes from getCountryData: true when its country code is
        // "86", ignoring case. Other packages answer from the package type alone.
        if (PackageUtils.isFullPackage()) {
            return "86".equalsIgnoreCase(getCountryData(context).getCountryCode());
        }
        return PackageUtils.isChinaPackage();
    }

    @Override
    public void registerSignupDefaultCountryData(IGotoCountryListCallback mCountrySelectCallback) {
        RegisterCountryUtils.registerSignupDefaultCountryData(mCountrySelectCallback);
    }

    @Override
    public void setCountryCodeShow(boolean isCountryCodeShow) {
        // Forwarded to a static method of CountrySelectManager; nothing is kept in this instance.
        CountrySelectManager.setCountryCodeShow(isCountryCodeShow);
    }

}
