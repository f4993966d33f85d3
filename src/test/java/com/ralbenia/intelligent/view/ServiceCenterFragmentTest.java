package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.api.NetWorkApi;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The service tab of the main screen (the third tab outside China). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceCenterFragmentTest {

    private ActivityController<MainActivity> controller;

    /** The tab opens the service centre's index page; phone, text and mail links are kept from the page, web links are not. */
    @Test
    public void serviceTabLoadsTheIndexAndKeepsPhoneLinks() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        MainActivity main = controller.get();
        NavigateTabBar tabs = main.findViewById(com.valvodex.intelligent.R.id.home_navigate);
        tabs.getChildAt(2).performClick();
        assertTrue(LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof ServiceCenterFragment));
        WebView web = ((ServiceCenterFragment) tabs.getCurrSelectFragment()).getWebView();
        assertTrue(LocalServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals(NetWorkApi.buildServicesIndexUrl(0), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:care@example.com"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/faq"));
    }

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy(); // its home page would take the next test's notices
        UserLoginData.clearLoginData();
    }
}
