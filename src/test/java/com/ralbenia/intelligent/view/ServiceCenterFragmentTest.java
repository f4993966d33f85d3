/*
 * Starts MainActivity signed in as a visitor, switches to the third tab and checks the service
 * centre fragment's WebView through Robolectric's shadow. One test checks the loaded index URL and
 * which links the WebViewClient takes over. Another feeds a device with a quote in its name
 * through the page's jsBridge object and decodes the script that comes back. The third drives the
 * client through a page load in which only a sub-resource fails. Each test builds its own activity
 * in the shared controller field, and signOut destroys it and clears the login.
 */
package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.api.NetWorkApi;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.module_common.js.ServiceCenterJsInterface;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The service tab of the main screen (the third tab outside China). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceCenterFragmentTest {

    /**
     * Held so that signOut can tear down whichever activity the test built.
     */
    private ActivityController<MainActivity> controller;

    /** The tab opens the service centre's index page; phone, text and mail links are kept from the page, web links are not. */
    @Test
    public void serviceTabLoadsTheIndexAndKeepsPhoneLinks() throws Exception {
        // A visitor login: the saved LoginBean is empty and carries no auth token.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        MainActivity main = controller.get();
        NavigateTabBar tabs = main.findViewById(com.valvodex.intelligent.R.id.home_navigate);
        // Child 2 of the tab bar is the third tab; the fragment switch happens on the paused
        // looper, hence the wait that follows.
        tabs.getChildAt(2).performClick();
        assertTrue(LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof ServiceCenterFragment));
        WebView web = ((ServiceCenterFragment) tabs.getCurrSelectFragment()).getWebView();
        // The index is loaded after the fragment is shown, so this waits until the shadow has
        // recorded a loaded URL.
        assertTrue(LocalServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        // buildServicesIndexUrl(0) gives the URL the tab must have opened.
        assertEquals(NetWorkApi.buildServicesIndexUrl(0), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the client handles the link itself instead of letting the WebView
        // load it. tel: and mailto: links get that, while the https link returns false and stays
        // in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:care@example.com"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/faq"));
    }

    /** A device name with a quote mark still reaches the page's callback as the device list. */
    @Test
    public void deviceNameWithAQuoteReachesThePage() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        NavigateTabBar tabs = controller.get().findViewById(com.valvodex.intelligent.R.id.home_navigate);
        tabs.getChildAt(2).performClick();
        assertTrue(LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof ServiceCenterFragment));
        WebView web = ((ServiceCenterFragment) tabs.getCurrSelectFragment()).getWebView();
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setName("12\" Buds");
        device.setModel("Buds");
        // deviceList belongs to a shared singleton, so the earlier list is saved here and restored
        // in finally even when the wait fails.
        List<?> before = PublicDeviceInfoModule.getInstance().deviceList;
        PublicDeviceInfoModule.getInstance().deviceList = Collections.singletonList(device);
        try {
            ((ServiceCenterJsInterface) shadowOf(web).getJavascriptInterface("jsBridge")).getDevicesList("onDevices");
            // The answer comes back as evaluated script, so this waits until the last evaluated
            // script is a call to window.onDevices.
            assertTrue(LocalServer.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("window.onDevices(")));
        } finally {
            PublicDeviceInfoModule.getInstance().deviceList = before;
        }
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form window.onDevices(<string literal>), so cutting the prefix and
        // the last character leaves a JSON string literal, which Gson decodes to the array text.
        // For the name 12" Buds the array text holds 12\" Buds, and the literal escapes that once
        // more, so both decodes are needed to get the plain name back.
        String argument = new Gson().fromJson(script.substring("window.onDevices(".length(), script.length() - 1), String.class);
        // Parsing the array text and reading element 0's name must give the quote mark unchanged.
        assertEquals("12\" Buds", new Gson().fromJson(argument, JsonArray.class).get(0).getAsJsonObject().get("name").getAsString());
    }

    /** An image that fails to load on the index page leaves the loaded page uncovered. */
    @Test
    public void failedImageKeepsTheLoadedPageShown() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        NavigateTabBar tabs = controller.get().findViewById(com.valvodex.intelligent.R.id.home_navigate);
        tabs.getChildAt(2).performClick();
        assertTrue(LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof ServiceCenterFragment));
        ServiceCenterFragment fragment = (ServiceCenterFragment) tabs.getCurrSelectFragment();
        WebView web = fragment.getWebView();
        assertTrue(LocalServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The load is replayed by hand in order: start, an error for one request, then finish.
        client.onPageStarted(web, url, null);
        // The failing request is for an image under the page's URL, so it is a sub-resource, not
        // the page.
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url + "logo.png"); }
            // Not the main frame, which is what tells the client that the page itself did load.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        });
        // After the finish callback the error layout must be GONE, despite the failed image.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, fragment.getErrorLayout().getVisibility());
    }

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy(); // its home page would take the next test's notices
        // Clears the stored login so the next test starts from its own login mode.
        UserLoginData.clearLoginData();
    }
}
