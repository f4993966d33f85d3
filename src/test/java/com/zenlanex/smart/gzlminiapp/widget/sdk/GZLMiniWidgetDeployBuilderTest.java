/*
 * Builds a widget deploy from a godzilla URL whose display mode is not a number, and checks the
 * mode, app id and device id.
 */
package com.zenlanex.smart.gzlminiapp.widget.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A widget deploy built from a widget URL, as the widget service builds it. */
@RunWith(RobolectricTestRunner.class)
public class GZLMiniWidgetDeployBuilderTest {

    @Test
    public void nonNumericDisplayModeKeepsTheGivenOne() {
        GZLMiniWidgetDeployBuilder builder = GZLMiniWidgetDeployBuilder
                .newBuilderByUrl("godzilla://gzl.mp.demo/pages/index?miniDisplayMode=wide&miniDeviceId=d1", 2);

        // miniDisplayMode=wide can't be read as a number, so the fallback 2 given to
        // newBuilderByUrl is kept.
        assertEquals(2, builder.getWidgetDisplayMode());
        assertEquals("gzl.mp.demo", builder.miniAppId());
        assertEquals("d1", builder.deviceId());
    }
}
