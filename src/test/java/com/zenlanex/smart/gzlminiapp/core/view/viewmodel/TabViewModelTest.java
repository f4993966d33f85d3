/*
 * Observes the model's distinct show-tab-bar value, posts a tab bar config, a show request and a
 * second config, and after the paused main looper runs, checks that the last value seen is true.
 */
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppTabBarConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The tab page's state: the tab bar shown through the page's API, then a new tab bar config. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TabViewModelTest {

    @Test
    public void shownTabBarStaysShownWhenANewConfigArrives() {
        TabViewModel model = new TabViewModel();
        List<Boolean> shown = new ArrayList<>();
        // The observer appends each value the distinct LiveData emits, so the last entry is the
        // current state.
        model.getDistinctShowTabBar().observeForever(shown::add);

        model.postTabBarConfig(new MiniAppTabBarConfig());
        model.postShowTabBar(true, false);
        model.postTabBarConfig(new MiniAppTabBarConfig());
        // With the looper paused, nothing the model posts reaches the observer until this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, shown.get(shown.size() - 1));
    }
}
