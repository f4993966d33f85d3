/*
 * Exercises the home data plugin through the API manager on the MiniAppWeb channel. One test sends
 * getDeviceList for home 0 and home 9 and expects both to fail with the same error code, told
 * apart only by the message ending. The other test registers and then unregisters the home change
 * listener with no parameters and expects both calls to succeed. Callbacks append to lists that
 * are read right after the calls, so each answer must arrive before call returns.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home data plugin, called by a mini-app through the API manager, looks a home up through the family service. */
@RunWith(RobolectricTestRunner.class)
public class TUNIHomeDataManagerTest {

    @Test
    public void aHomeTheFamilyServiceDoesNotHoldIsRefused() {
        TUNIContext context = new TUNIContext(RuntimeEnvironment.getApplication(), TUNIChannelType.MiniAppWeb);
        List<String> successes = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        TUNIApiManager.call(context, "TUNIHomeDataManager", "getDeviceList", "{\"homeId\":0}",
                r -> successes.add(String.valueOf(r)), r -> failures.add(String.valueOf(r)));
        // Home 9 is expected to pass the id check but be absent from the family service, giving
        // the not-found message.
        TUNIApiManager.call(context, "TUNIHomeDataManager", "getDeviceList", "{\"homeId\":9}",
                r -> successes.add(String.valueOf(r)), r -> failures.add(String.valueOf(r)));

        assertEquals(0, successes.size());
        assertEquals(2, failures.size());
        // Failures are appended in call order, so index 0 belongs to home 0 and index 1 to home 9.
        JSONObject invalid = JSON.parseObject(failures.get(0));
        JSONObject notFound = JSON.parseObject(failures.get(1));
        // Both failures share one code, so only the message ending separates an invalid id from an
        // unknown home.
        assertEquals(30040, invalid.getIntValue("errorCode"));
        assertTrue(invalid.getString("errorMsg").endsWith("homeId is not valid"));
        assertEquals(30040, notFound.getIntValue("errorCode"));
        assertTrue(notFound.getString("errorMsg").endsWith("home not found"));
    }

    @Test
    public void stoppingToListenForHomeChangesIsAnswered() {
        TUNIContext context = new TUNIContext(RuntimeEnvironment.getApplication(), TUNIChannelType.MiniAppWeb);
        List<String> successes = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        // A null parameter string is passed to both listener calls, and each must still be
        // answered through the success callback.
        TUNIApiManager.call(context, "TUNIHomeDataManager", "registerHomeChangeListener", null,
                r -> successes.add(String.valueOf(r)), r -> failures.add(String.valueOf(r)));
        TUNIApiManager.call(context, "TUNIHomeDataManager", "unregisterHomeChangeListener", null,
                r -> successes.add(String.valueOf(r)), r -> failures.add(String.valueOf(r)));

        assertEquals(0, failures.size());
        assertEquals(2, successes.size());
    }
}
