/*
 * Sends an onResize lifecycle event with an empty JSON body through a widget's invoke delegate.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lifecycle events that a widget page sends through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MiniWidgetInvokeDelegateTest {

    @Test
    public void resizeWithoutHeightIsDropped() {
        GodzillaMiniWidget widget = new GodzillaMiniWidget(RuntimeEnvironment.getApplication());

        // There is no assertion: the test passes as long as this call, with no height in its
        // payload, throws nothing.
        new MiniWidgetInvokeDelegate(widget).lifeCycleInvoke("gzl.mp.demo", "gzl.mp.demo", "widget.onResize", "{}");
    }
}
