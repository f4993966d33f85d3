/*
 * Turns a stream of HttpResponse wrappers into their payloads, and turns a nonzero status or code
 * into a ServerException that ExceptionHandle then converts. A 401 response also pushes its
 * message into the instance's PublishSubject. The constructor subscribes to that subject with a
 * one-second throttle. For a non-visitor user, that subscription clears login data, posts logout
 * events and, unless a login page is in front, shows one login popup guarded by LoginUtils'
 * loggedIn flag. Callers get a fresh instance from create or a lazily built shared one from
 * getInstance.
 */
package com.base.baseus.net.transformer;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.valvodex.event.TokenFailEvent;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.exception.ExceptionHandle;
import com.base.baseus.net.exception.ServerException;
import com.base.baseus.net.response.HttpResponse;
import com.base.baseus.utils.logic.LoginUtils;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.valvodex.model.event.LoginOutEvent;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

public class ErrorTransformer<T> implements FlowableTransformer<HttpResponse<T>, T> {
    /**
     * Each instance owns its subject and the subscription made in its constructor, so the
     * one-second window applies per instance. Instances made by create do not share a window with
     * each other or with the getInstance one.
     */
    private PublishSubject<String> mSubject = PublishSubject.create();
    private static String LOGIN_STEP_ONE = "com.valvodex.my.view.activity.LoginStepOneNewActivity";
    private static String LOGIN_STEP_TWO = "com.valvodex.my.view.activity.LoginRegisterNewActivity";
    private static String LOGIN_REGISTER = "com.valvodex.my.view.activity.RegisterEmailNewActivity";
    private static String LOGIN_VISITOR = "com.valvodex.my.view.activity.VisitorGuideNewActivity";
    private static String LOGIN_FORGET = "com.valvodex.my.view.activity.ForgetPswNewActivity";
    /**
     * Activity class names are compared with getClass().getName() of the current activity, so the
     * popup is skipped while one of these pages is already showing.
     */
    private static List<String> PAGE_PATH = Arrays.asList(LOGIN_STEP_ONE, LOGIN_STEP_TWO, LOGIN_REGISTER, LOGIN_VISITOR, LOGIN_FORGET);

    @SuppressLint("CheckResult")
    private ErrorTransformer() {
        // 401 responses are throttled so the login prompt is shown only once per burst
        mSubject.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(it -> {
            // Visitor logins skip all handling, including clearing the cache.
            if (!UserLoginData.isVisitorLogin()) {
                // The cache is cleared and the events posted before the activity check, so this
                // happens even when no popup follows.
                cleanLoginCache();
                Activity app = AppManager.getInstance().currentActivity();
                // A null current activity means no popup is shown.
                if (app != null && !PAGE_PATH.contains(app.getClass().getName())) {
                    // loggedIn is set to true before the popup is shown and reset only in the
                    // popup's callback. Until that callback runs, later 401s clear data but show
                    // no further popup.
                    if (!LoginUtils.getInstance().loggedIn) {
                        Logger.e("login dialog ErrorTransformer");
                        LoginUtils.getInstance().loggedIn = true;
                        BasePopWindowManager.INSTANCE.showLoginContentPopup(AppManager.getInstance().currentActivity(), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // The flag is cleared before routing to the login page, so a later
                                // 401 can prompt again.
                                LoginUtils.getInstance().loggedIn = false;
                                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
                                return null;
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Every call builds a new instance, and each one adds its own subscription to its own subject.
     */
    public static <T> ErrorTransformer<T> create() {
        return new ErrorTransformer<T>();
    }

    private static ErrorTransformer instance = null;

    /**
     * A single raw-typed instance is returned for every T, so the element type is unchecked here.
     */
    public static <T> ErrorTransformer<T> getInstance() {
        if (instance == null) {
            synchronized (ErrorTransformer.class) {
                if (instance == null) {
                    instance = new ErrorTransformer<>();
                }
            }
        }
        return instance;
    }

    @Override
    public Publisher<T> apply(Flowable<HttpResponse<T>> upstream) {
        return upstream.map(new Function<HttpResponse<T>, T>() {
            @Override
            public T apply(HttpResponse<T> response) throws Exception {
                // status takes precedence and code is read only when status is 0. For example,
                // status 0 with code 401 gives 401, status 500 with code 0 gives 500, and both 0
                // counts as success.
                int errCode = response.getStatus();
                int code = response.getCode();
                if (errCode == 0) {
                    errCode = code;
                }
                if (errCode != 0) {
                    Logger.d("异常", response.toString());
                    if (errCode == 401) {
                        // The message goes to the subject before the throw, so the login handling
                        // runs even though the subscriber only sees an error.
                        getSubject(ErrorTransformer.this).onNext(response.getMessage());
                        // For 401 the server message is left out of the exception and kept only in
                        // the subject.
                        throw new ServerException("", errCode + "");
                    }
                    throw new ServerException(response.getMessage(), errCode + "");
                }

                // A null extra becomes an EmptyBean through an unchecked cast, so a subscriber
                // whose T is another type finds the mismatch only where it uses the value.
                T jsonObject = response.getExtra();
                if (jsonObject != null) {
                    return jsonObject;
                } else {
                    return (T) new EmptyBean();
                }
            }
        }).onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
            @Override
            public Publisher<? extends T> apply(Throwable throwable) throws Exception {
                return Flowable.error(ExceptionHandle.handleException(throwable));
            }
        });
    }

    /**
     * Lets other code emit into a given instance's subject, which runs the same throttled login
     * handling.
     */
    public static PublishSubject getSubject(ErrorTransformer errorTransformer) {
        return errorTransformer.mSubject;
    }

    /**
     * Login data is cleared first, and TokenFailEvent is then posted before LoginOutEvent on the
     * default EventBus.
     */
    private void cleanLoginCache() {
        UserLoginData.clearLoginData();
        EventBus.getDefault().post(new TokenFailEvent());
        EventBus.getDefault().post(new LoginOutEvent());
    }
}
