/*
 * Checks ErrorTransformer and ExceptionHandle by pushing JSON answers through an RxJava Flowable
 * and reading either the emitted value or the ResponseThrowable. Each test runs with a Robolectric
 * activity registered in AppManager and with the login modes registered. The LoginUtils flag and
 * the activity are undone in tearDown.
 */
package com.base.baseus.net.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.baseus.R;
import com.base.baseus.base.AppManager;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.exception.ExceptionHandle;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.net.response.HttpResponse;
import com.base.baseus.utils.logic.LoginUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valvodex.model.LoginBean;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.subscribers.TestSubscriber;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** How a server answer becomes a payload or an error code, including the 401 logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ErrorTransformerTest {

    private Activity screen;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume; its resources give the
        // expected localized texts in failuresMapToCodes.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getInstance().pushActivity(screen);
        // a login prompt is already open, so a 401 does not stack another one
        LoginUtils.getInstance().loggedIn = true;
        // Needed before the switchLoginMode calls in the 401 test.
        UserLoginData.registerLoginModes();
    }

    @After
    public void tearDown() {
        // LoginUtils is a singleton, so the flag set in setUp would otherwise carry into later
        // tests.
        LoginUtils.getInstance().loggedIn = false;
        AppManager.getInstance().finishActivity(screen);
    }

    private static TestSubscriber<Object> answer(String json) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
        // HttpResponse<Object>; JSON fields that are missing leave their fields at defaults.
        HttpResponse<Object> response = new Gson().fromJson(json, new TypeToken<HttpResponse<Object>>() { }.getType());
        // test() subscribes at once, and Flowable.just emits synchronously, so the value or error
        // is recorded before this helper returns.
        return Flowable.just(response).compose(ErrorTransformer.create()).test();
    }

    private static ResponseThrowable error(TestSubscriber<?> result) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The predicate only captures the throwable and accepts it; if the error is not a
        // ResponseThrowable, the cast below fails the test.
        result.assertError(e -> { failure.set(e); return true; });
        return (ResponseThrowable) failure.get();
    }

    /** Both codes 0 is success; without a payload the caller still gets a value (EmptyBean). */
    @Test
    public void successWithoutPayloadGivesEmptyBean() {
        answer("{\"status\":0,\"code\":0,\"msg\":\"ok\"}").assertValue(v -> v instanceof EmptyBean);
    }

    /** A nonzero status wins over code; code counts only when status is 0. */
    @Test
    public void statusWinsOverCode() {
        ResponseThrowable byStatus = error(answer("{\"status\":7,\"code\":9,\"message\":\"bad\"}"));
        assertEquals("7", byStatus.getErrorCode());
        assertEquals("bad", byStatus.getErrorMsg());
        // Status 0 defers to code, so 9 comes out here; the message is not checked in this case.
        assertEquals("9", error(answer("{\"status\":0,\"code\":9,\"Message\":\"later\"}")).getErrorCode());
    }

    /** A 401 for an account user logs out (cache cleared) with an empty message; a visitor's 401 keeps the visitor. */
    @Test
    public void unauthorizedLogsOutAccountButNotVisitor() {
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean account = new LoginBean();
        account.setAuth("tok");
        UserLoginData.saveLoginBean(account);
        assertTrue(UserLoginData.isCommonLogin());

        // The answer carries a message, so the empty message asserted next shows that the text was
        // dropped.
        ResponseThrowable expired = error(answer("{\"status\":401,\"message\":\"expired\"}"));
        assertEquals("401", expired.getErrorCode());
        assertEquals("", expired.getErrorMsg());
        assertFalse(UserLoginData.isLoggedIn());
        // Beyond isLoggedIn, the stored account login is gone as well.
        assertEquals(null, UserLoginData.loginMode.loadLogin());

        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        // The result is discarded; only the login state after the call is checked.
        answer("{\"status\":401}");
        assertTrue(UserLoginData.isVisitorLogin());
    }

    /** Transport failures map to their own codes and texts. */
    @Test
    public void failuresMapToCodes() {
        ResponseThrowable offline = ExceptionHandle.handleException(new UnknownHostException("h"));
        assertEquals(ExceptionHandle.ERROR.NETWORD_ERROR, offline.getErrorCode());
        assertEquals(screen.getString(R.string.no_network), offline.getErrorMsg());
        ResponseThrowable slow = ExceptionHandle.handleException(new SocketTimeoutException());
        assertEquals(ExceptionHandle.ERROR.TIMEOUT_ERROR, slow.getErrorCode());
        assertEquals(screen.getString(R.string.connection_timed_out), slow.getErrorMsg());
        // For the parse and unknown cases, only the codes are checked.
        assertEquals(ExceptionHandle.ERROR.PARSE_ERROR, ExceptionHandle.handleException(new JsonSyntaxException("x")).getErrorCode());
        assertEquals(ExceptionHandle.ERROR.UNKNOWN, ExceptionHandle.handleException(new IllegalStateException()).getErrorCode());
    }
}
