package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.smart.adapter.MiniAppHostConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A device's mini-app panel shown as a fragment in a host page. */
@RunWith(RobolectricTestRunner.class)
public class GZLMixContainerFragmentTest {
    private Object appPreload;

    @Before
    public void hostConfig() {
        MiniAppConfig.Companion.init(MiniAppHostConfig.create(RuntimeEnvironment.getApplication()));
        appPreload = ReflectionHelpers.getField(GZLMiniAppManager.getInstance(), "miniAppPreload");
        // No mini-app engine here: opening stops once the launch arguments are built.
        GZLMiniAppManager.getInstance().init(null);
    }

    @After
    public void appPreloadBack() {
        // the manager outlives the test: later tests open mini apps with the engine an earlier one set up
        ReflectionHelpers.setField(GZLMiniAppManager.getInstance(), "miniAppPreload", appPreload);
    }

    @Test
    public void aPanelRecreatedByTheSystemOpensTheSameDevicePanel() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GZLMixContainerFragment.Companion.newPanelInstance("dev-1", 7L, "panel-app", null, null), "panel")
                .commitNow();

        host.recreate();

        GZLMixContainerFragment panel = (GZLMixContainerFragment) host.get().getSupportFragmentManager().findFragmentByTag("panel");
        panel.createMiniAppArguments(null);
        assertEquals("dev-1", panel.getExtraId());
        assertEquals("panel-app", panel.getMiniAppId());
    }
}
