package com.zenlanex.smart.gzlminiapp.webview.js;

import static org.junit.Assert.assertEquals;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.smart.adapter.MiniAppHostConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The injection chain that the framework preload runs on a new service environment. */
@RunWith(RobolectricTestRunner.class)
public class GZLServiceInjectManagerTest {

    /** An entry's asset that can't be read (this build ships no mini_app_js) ends the chain with onFail. */
    @Test
    public void unreadableAssetReportsFailure() {
        MiniAppConfig.Companion.init(MiniAppHostConfig.create(RuntimeEnvironment.getApplication()));
        List<String> outcome = new ArrayList<>();
        GZLServiceInjectManager.Companion.instance().preDefaultInject(GZLServiceEnvironment.createWrapperV8Engine(),
                new IGZLResultCallback2<String>() {
                    @Override public void onSuccess(String result) { outcome.add("success"); }
                    @Override public void onFail(String result) { outcome.add("fail"); }
                });
        assertEquals(List.of("fail"), outcome);
    }
}
