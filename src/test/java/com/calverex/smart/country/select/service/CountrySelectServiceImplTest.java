package com.calverex.smart.country.select.service;

import static org.junit.Assert.assertEquals;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.country.select.api.bean.CountryRespBean;
import com.calverex.smart.country.select.api.service.CountrySelectService;
import com.calverex.smart.country.select.event.EventDefineOfCountryEventsManager;
import com.calverex.smart.api.service.MicroServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The country-select service, found by its interface name as the bundles look it up. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectServiceImplTest {

    /** Opening the country list hands the caller the country picked there, once: a later pick is not delivered. */
    @Test
    public void pickedCountryReachesTheCallerOnce() {
        CountrySelectService service = MicroServiceManager.getInstance()
                .findServiceByInterface(CountrySelectService.class.getName());
        List<String> picked = new ArrayList<>();
        service.gotoCountryListPage(RuntimeEnvironment.getApplication(), "86", bean -> picked.add(bean.getCountryCode()));

        ThingLiveBus.of(EventDefineOfCountryEventsManager.class).selectCountry().send(new CountryRespBean("49", "Germany", "DE"));
        ThingLiveBus.of(EventDefineOfCountryEventsManager.class).selectCountry().send(new CountryRespBean("33", "France", "FR"));

        assertEquals(List.of("49"), picked);
        assertEquals("Germany", service.getCountryName("49"));
        assertEquals("", service.getCountryName(""));
    }
}
