/*
 * Asks the basic manager's canIUseSync, through the API manager's synchronous call on the
 * MiniAppWeb channel, whether a dotted schema of module, method and parameter names is available.
 * The module's own canIUse and its schema parameter must answer true. An unknown parameter, method
 * or module must answer false. An empty or dots-only schema must be answered with an errorCode
 * instead of data.result.
 */
package com.calverex.smart.plugin.tunibasicmanager;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mini-app's canIUse, dispatched by module name as the mini-app channel does: a plugin, its methods and their parameters. */
@RunWith(RobolectricTestRunner.class)
public class TUNIBasicManagerTest {

    private final TUNIContext context = new TUNIContext(RuntimeEnvironment.getApplication(), TUNIChannelType.MiniAppWeb);

    /**
     * The schema is pasted into the JSON text unescaped, so it must not contain quotes or
     * backslashes.
     */
    private JSONObject canIUse(String schema) {
        return JSON.parseObject(TUNIApiManager.callSync(context, "TUNIBasicManager", "canIUseSync",
                "{\"schema\":\"" + schema + "\"}"));
    }

    @Test
    public void answersFromThePluginsTheAppHolds() {
        assertEquals(Boolean.TRUE, canIUse("TUNIBasicManager.canIUse").getJSONObject("data").getBoolean("result"));
        assertEquals(Boolean.TRUE, canIUse("TUNIBasicManager.canIUse.schema").getJSONObject("data").getBoolean("result"));
        assertEquals(Boolean.FALSE, canIUse("TUNIBasicManager.canIUse.color").getJSONObject("data").getBoolean("result"));
        assertEquals(Boolean.FALSE, canIUse("TUNIBasicManager.paint").getJSONObject("data").getBoolean("result"));
        assertEquals(Boolean.FALSE, canIUse("TUNIPaintManager").getJSONObject("data").getBoolean("result"));
        // Both malformed schemas get the same error code, read from the top level of the answer
        // rather than from data.
        assertEquals(30041, canIUse("").getIntValue("errorCode"));
        assertEquals(30041, canIUse("..").getIntValue("errorCode"));
    }
}
