/*
 * Builds a script bridge host over a fresh V8 runtime and a single-thread executor, and checks
 * that an interval with zero delay is scheduled with a positive id.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine;

import static org.junit.Assert.assertTrue;

import com.cyrifen.smart.v8.V8;
import com.cyrifen.smart.v8.V8Object;
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.MiniAppScriptNativeInvoker;
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext;
import com.zenlanex.smart.gzlminiapp.webview.js_engine.wrapper_v8.WrapperV8Engine;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host object a thing script's global timers call into. */
@RunWith(RobolectricTestRunner.class)
public class ThingScriptV8BridgeHostTest {

    /** setInterval(fn, 0), as scripts write it, schedules the interval and hands back its id. */
    @Test
    public void intervalWithZeroDelayIsScheduled() {
        // The executor passed to the host as its runtime thread; it is shut down in finally so its
        // thread does not outlive the test.
        ExecutorService runtimeThread = Executors.newSingleThreadExecutor();
        ThingScriptV8BridgeHost host = new ThingScriptV8BridgeHost(new V8(), new WrapperV8Engine().getJsHelper(),
                new ScriptRuntimeContext("interface-1", "miniApp#app-1", null, null, null, Collections.emptyMap()),
                new MiniAppScriptNativeInvoker(), runtimeThread);
        try {
            int id = host.setInterval(new V8Object(), 0);
            assertTrue(id > 0);
            host.clearInterval(id);
        } finally {
            // The host is destroyed first and the executor stopped after it, both in finally, so a
            // failed assertion still releases them.
            host.destroy();
            runtimeThread.shutdownNow();
        }
    }
}
