/*
 * Swaps NetWorkManager's Retrofit for a copy whose OkHttp client ends in a local interceptor. That
 * interceptor records the outgoing request and returns a response built from httpCode and body.
 * Each test sets those two through run(), subscribes to a MallImpl call, and drains the paused
 * main looper until a value or an error arrives. Assertions then read the recorded request's path,
 * host and headers, or the ResponseThrowable the call failed with, and @After puts the saved
 * Retrofit back.
 */
package com.base.valvodex.router.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.base.baseus.base.AppManager;
import com.base.baseus.net.exception.ExceptionHandle;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.http.ProxyUrlConstants;
import com.valvodex.model.mall.ActivePromotionDto;

import io.reactivex.rxjava3.core.Flowable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import retrofit2.Retrofit;

/** The shop's requests as MallImpl sends them through NetWorkManager's client, answered by a local interceptor instead of a server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallImplTest {

    private Retrofit original;
    /**
     * The request as the local interceptor saw it, after every interceptor already on the client
     * had run.
     */
    private Request sent;
    /**
     * Read by the interceptor at call time, so run() sets the code and body before subscribing.
     */
    private int httpCode;
    private String body;
    private Activity screen;

    @Before
    public void answerLocally() throws Exception {
        NetWorkManager manager = NetWorkManager.getInstance();
        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        original = (Retrofit) field.get(manager);
        // addInterceptor appends after the client's existing application interceptors, so they
        // still rewrite the request first; returning without chain.proceed means no network call
        // is made.
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(httpCode).message("answer")
                    .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
        }).build();
        // Reflection replaces the private field on the shared instance; requests made through it
        // from here on reach the local interceptor.
        field.set(manager, original.newBuilder().client(client).build());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a live activity with AppManager for the length of each test; restore()
        // finishes it.
        AppManager.getInstance().pushActivity(screen);
    }

    @After
    public void restore() throws Exception {
        AppManager.getInstance().finishActivity(screen);
        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        field.set(NetWorkManager.getInstance(), original);
    }

    private final List<Object> values = new ArrayList<>();
    private Throwable failure;

    /**
     * Clears the previous answer and subscribes. It then runs the main looper in 10 ms steps for
     * at most 300 rounds, about three seconds, stopping at the first value or error. The tests
     * read only values.get(0).
     */
    private void run(Flowable<?> flow, int code, String json) throws InterruptedException {
        httpCode = code;
        body = json;
        values.clear();
        failure = null;
        flow.subscribe(values::add, e -> failure = e);
        for (int i = 0; i < 300 && values.isEmpty() && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The seckill promotions request goes to the global domain, and an "Extra" payload is read as the data. */
    @Test
    @SuppressWarnings("unchecked")
    public void activePromotionsArriveUnwrapped() throws Exception {
        // Status 0 marks success here; the list under "Extra" is what the subscriber receives.
        run(new MallImpl().getActivePromotions(), 200,
                "{\"status\":0,\"message\":\"ok\",\"Extra\":[{\"id\":12,\"title\":\"Flash\",\"state\":1}]}");
        assertEquals(null, failure);
        assertEquals("/api/wap/secKill/getActivePromotion", sent.url().encodedPath());
        assertEquals(ProxyUrlConstants.getGlobalDomain().host(), sent.url().host());
        List<ActivePromotionDto> list = (List<ActivePromotionDto>) values.get(0);
        assertEquals(1, list.size());
        assertEquals(12L, list.get(0).getId());
        assertEquals("Flash", list.get(0).getTitle());
    }

    /** A coupon request goes to the mall domain its header names (the header stays local); a refusal (nonzero status) reaches the caller with the server's code and message. */
    @Test
    @SuppressWarnings("unchecked")
    public void serverRefusalKeepsItsCodeAndMessage() throws Exception {
        run(new MallImpl().getCouponApply("77"), 200,
                "{\"status\":4002,\"message\":\"coupon used up\",\"Data\":null}");
        assertTrue(sent.url().encodedPath().endsWith("/api/wap/couponapply/77"));
        assertEquals(ProxyUrlConstants.fetchDomain(ProxyUrlConstants.MALL_DOMAIN).host(), sent.url().host());
        // The header naming the domain is gone by the time the last interceptor runs, so it is not
        // sent with the request.
        assertEquals(null, sent.header(ProxyUrlConstants.DOMAIN_NAME));
        ResponseThrowable error = (ResponseThrowable) failure;
        assertEquals("4002", error.getErrorCode());
        assertEquals("coupon used up", error.getErrorMsg());
    }

    /** An HTTP failure becomes the protocol error with the "server abnormal" text; a gateway timeout reads as no network. */
    @Test
    @SuppressWarnings("unchecked")
    public void httpFailuresMapToProtocolError() throws Exception {
        // Any non-2xx code makes Retrofit raise HttpException, so the "{}" body is never parsed as
        // data.
        run(new MallImpl().getActivePromotions(), 500, "{}");
        ResponseThrowable error = (ResponseThrowable) failure;
        assertEquals(ExceptionHandle.ERROR.HTTP_ERROR, error.getErrorCode());
        assertEquals(screen.getString(com.base.baseus.R.string.abnormal_server), error.getErrorMsg());

        // run() cleared failure and values, so this check sees only the 504 answer.
        run(new MallImpl().getActivePromotions(), 504, "{}");
        error = (ResponseThrowable) failure;
        assertEquals(ExceptionHandle.ERROR.HTTP_ERROR, error.getErrorCode());
        assertEquals(screen.getString(com.base.baseus.R.string.no_network), error.getErrorMsg());
        assertTrue(error.getCause() instanceof retrofit2.HttpException);
    }
}
