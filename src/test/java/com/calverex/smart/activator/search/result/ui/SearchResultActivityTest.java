/*
 * Two checks on the device search result flow. The first follows RouterOperator's search-result
 * route to the intent it starts, builds SearchResultActivity from it, and looks for an added
 * SearchDeviceListFragment. The second drives SearchDeviceListPresenter's done logic for an
 * install-code source against a proxy view and counts how often the exit path runs.
 */
package com.calverex.smart.activator.search.result.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean;
import com.calverex.smart.activator.search.result.ui.control.SearchDeviceListPresenter;
import com.calverex.smart.activator.search.result.ui.fragment.SearchDeviceListFragment;
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView;
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel;
import com.calverex.smart.activator.ui.kit.route.RouterOperator;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The pairing pages' search-result route opens the result screen, which shows the device search list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchResultActivityTest {

    @Test
    public void theSearchResultRouteOpensTheDeviceSearchList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterOperator.INSTANCE.goToSearchResult(host, 3, "HomeWifi", "12345678", "tok123", null);
        // The host's shadow records the started intent instead of launching it; null here means
        // the route started nothing.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the route opened nothing", opened);
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());

        FragmentActivity result = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
        // Runs main-looper work due within 1.5 seconds so delayed fragment transactions complete
        // before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        boolean shown = false;
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            // OR-ing across all fragments passes if any one of them is an added search list.
            shown |= f instanceof SearchDeviceListFragment && f.isAdded();
        }
        assertTrue("the search list is not shown", shown);
    }

    @Test
    public void doneAfterAnInstallCodePairingLeavesThePageOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceBean paired = new DeviceBean();
        paired.devId = "dev1";
        int[] exits = {0};
        // The dynamic proxy answers every view method without a real view; each call to
        // getAllAvailableData is counted as one run of the page's exit.
        ISearchDeviceListView view = (ISearchDeviceListView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISearchDeviceListView.class}, (p, m, a) -> {
                    if (m.getName().equals("getAllAvailableData")) exits[0]++;
                    // The presenter sees one successfully paired device, dev1.
                    if (m.getName().equals("getSuccessData")) return Collections.singletonList(new ThingDisplayActiveBean(paired));
                    // Other methods return false for boolean, an empty list for List, and null for
                    // anything else.
                    return m.getReturnType() == boolean.class ? false : m.getReturnType() == List.class ? Collections.emptyList() : null;
                });
        SearchActiveViewModel model = new SearchActiveViewModel();
        // The source value selects the install-code branch of the done logic.
        model.setSourceFrom("zigbeeInstallCode");
        new SearchDeviceListPresenter(host, model, view, null).onClickDoneLogic();
        // Idling runs any work the click posted, so a second, posted exit would also be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the page's exit ran more than once", 1, exits[0]);
    }
}
