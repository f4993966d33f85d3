// Stand-in for the country-select bundle's event channels: the list screen sends the picked country.
package com.calverex.smart.country.select.event;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.country.select.api.bean.CountryRespBean;

public interface EventDefineOfCountryEventsManager {
    ThingLiveBus.Channel<CountryRespBean> selectCountry();
}
