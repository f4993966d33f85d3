// Stand-in for the country-select bundle's callback: told which country was picked.
package com.calverex.smart.country.select.api.callback;

import com.calverex.smart.country.select.api.bean.CountryRespBean;

public interface IGotoCountryListCallback {
    void selectCountry(CountryRespBean countryRespBean);
}
