/*
 * Calls the group control plugin's getGroupInfo through the API manager for group id 12, which the
 * test never loads. It expects exactly one failure callback, no success, and error code 30027.
 * Both callbacks append to plain lists that are read right after call returns. An answer delivered
 * later on another thread would therefore fail the size checks.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group control plugin, called by a mini-app through the API manager, answers for a group. */
@RunWith(RobolectricTestRunner.class)
public class TUNIGroupControlManagerTest {

    @Test
    public void aGroupThatIsNotLoadedIsRefused() {
        List<String> failures = new ArrayList<>();
        List<String> successes = new ArrayList<>();
        TUNIApiManager.call(new TUNIContext(RuntimeEnvironment.getApplication(), TUNIChannelType.values()[0]),
                "TUNIGroupControlManager", "getGroupInfo", "{\"groupId\":\"12\"}",
                r -> successes.add(String.valueOf(r)), r -> failures.add(String.valueOf(r)));

        assertEquals(0, successes.size());
        assertEquals(1, failures.size());
        // The failure value's string form must itself be a JSON object with an errorCode field.
        JSONObject error = JSON.parseObject(failures.get(0));
        assertEquals(30027, error.getIntValue("errorCode"));
    }
}
