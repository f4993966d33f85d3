/*
 * Runs RequestManager against an HttpServer on the loopback address that records each request's
 * query string and answers with whatever XML the test put in reply. Each test sets reply, calls a
 * RequestManager method with one shared callback, then polls await until onSuccess or onFail
 * fires. It then checks the exact query sent and how the reply was turned into a result or a
 * failure text.
 */
package com.valvodex.carrecordsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valvodex.carrecordsdk.bean.AllStateData;
import com.valvodex.carrecordsdk.net.http.HttpUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The recorder's commands as RequestManager sends them, answered by a local server in the recorder's XML. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RequestManagerTest {

    /**
     * The server's handler sets query and reads reply on the server's own thread, hence both are
     * volatile.
     */
    private HttpServer server;
    private volatile String query;
    private volatile String reply;

    /**
     * Each holds the last callback result; await stops as soon as either is non-null.
     */
    private Object success;
    private String failure;

    @Before
    public void startRecorder() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to point
        // RequestManager at it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" catches every path, so any command URL reaches this handler.
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the response length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RequestManager.INSTANCE.setHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopRecorder() {
        server.stop(0);
    }

    /**
     * timeOut does nothing, so a timeout leaves both fields null and await simply runs out its
     * rounds.
     */
    private final HttpUtils.HttpCallBack<Object> callback = new HttpUtils.HttpCallBack<Object>() {
        @Override
        public void onSuccess(Object response) {
            success = response;
        }

        @Override
        public void onFail(String msg) {
            failure = msg;
        }

        @Override
        public void timeOut() {
        }
    };

    /**
     * At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, so a
     * callback posted to the main looper can run.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && success == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The state query (3014) reads each Cmd/Status pair of the reply as one item, in order. */
    @Test
    public void allStateReplyBecomesItems() throws Exception {
        // Two Cmd/Status pairs inside LIST, expected back as two items in the same order.
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n"
                + "<Cmd>2002</Cmd>\n<Status>0</Status>\n"
                + "<Cmd>3001</Cmd>\n<Status>1</Status>\n</LIST>";
        RequestManager.INSTANCE.getAllState(callback, "t");
        await();
        assertNull(failure);
        assertEquals("custom=1&cmd=3014", query);
        AllStateData state = (AllStateData) success;
        assertEquals(2, state.getFunction().size());
        assertEquals("2002", state.getFunction().get(0).getCmd());
        assertEquals("0", state.getFunction().get(0).getStatus());
        assertEquals("3001", state.getFunction().get(1).getCmd());
        assertEquals("1", state.getFunction().get(1).getStatus());
    }

    /** A command whose reply carries a nonzero status fails with that status's text; an unreadable reply fails as a parse error. */
    @Test
    public void refusedCommandFailsWithItsStatusText() throws Exception {
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>2006</Cmd>\n<Status>-4</Status>\n</Function>";
        // The argument 1 becomes par=1 in the query checked below.
        RequestManager.INSTANCE.setPowerStatus(1, callback, "t");
        await();
        assertEquals("custom=1&cmd=2006&par=1", query);
        assertNull(success);
        // The failure text expected for status -4.
        assertEquals("文件被锁住", failure);

        // Clearing failure matters: left set, await would return at once and the checks would see
        // the previous result.
        failure = null;
        // Not XML at all, so reading it fails and the generic error text is expected.
        reply = "<html>busy";
        RequestManager.INSTANCE.setPowerStatus(0, callback, "t");
        await();
        assertNull(success);
        assertEquals("未知错误", failure);
    }
}
