/*
 * Round-trips one AI assistant record through the plugin's API manager calls.
 * insertAIAssistantInfo stores the record and answers with its primaryId, and getSingleAIAssistant
 * with that id must return the same data and requestId. Both answers arrive on callbacks that push
 * onto one bounded queue, prefixed with ok or fail. The test blocks on that queue, so it still
 * sees a callback delivered from another thread.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AI assistant plugin keeps a mini-app's AI history in its store and reads a record back by its id. */
@RunWith(RobolectricTestRunner.class)
public class TUNIAIAssistantManagerTest {

    @Test
    public void anInsertedRecordIsReadBack() throws Exception {
        // The first declared channel type is used.
        TUNIContext context = new TUNIContext(RuntimeEnvironment.getApplication(), TUNIChannelType.values()[0]);
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        TUNIApiManager.call(context, "TUNIAIAssistantManager", "insertAIAssistantInfo",
                "{\"requestId\":\"r1\",\"source\":1,\"data\":\"turn on the lamp\",\"code\":\"0\",\"type\":\"text\"}",
                r -> answers.add("ok " + r), r -> answers.add("fail " + r));
        // Waits up to ten seconds. poll returns null on timeout, which the next line reports as no
        // answer.
        String inserted = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("the insert never answered", inserted);
        assertEquals("ok", inserted.substring(0, 2));
        // Text after the three-character "ok " prefix is the JSON answer, whose data object
        // carries the new primaryId as a long.
        long id = JSON.parseObject(inserted.substring(3)).getJSONObject("data").getLongValue("primaryId");

        TUNIApiManager.call(context, "TUNIAIAssistantManager", "getSingleAIAssistant", "{\"primaryId\":" + id + "}",
                r -> answers.add("ok " + r), r -> answers.add("fail " + r));
        // The insert's answer was already taken off the shared queue, so the next entry is the
        // read's answer.
        String read = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("the read never answered", read);
        JSONObject record = JSON.parseObject(read.substring(3)).getJSONObject("data");
        assertEquals("turn on the lamp", record.getString("data"));
        assertEquals("r1", record.getString("requestId"));
    }
}
