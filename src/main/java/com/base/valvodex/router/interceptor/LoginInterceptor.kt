/*
 * Routes every ARouter navigation through a login check driven by the postcard's extra value. For
 * extra 1 or 2 without the matching login state, process shows a login popup on the main thread
 * and interrupts the navigation. In every other case it lets the navigation continue. The popup's
 * confirm action leads to navigateToLogin, which starts a new navigation to the login screen path.
 */
package com.base.valvodex.router.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.model.UserLoginData
import com.base.baseus.widget.popwindow.BasePopWindowManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * The annotation is what registers this class with ARouter, and the priority places it among any
 * other interceptors.
 */
@Interceptor(name = "登录拦截器", priority = 9)
class LoginInterceptor : IInterceptor {

    /**
     * Holds whatever context ARouter passes to init, which may be null.
     */
    private var context: Context? = null

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // Routes flagged with extra 1 or 2 need the matching login state before continuing
        when {
            // A null postcard fails both checks and falls to the else branch, which calls
            // onContinue with null.
            postcard?.extra == 1 -> {
                if (!UserLoginData.isCommonLogin()) {
                    // The one-item Observable only moves showLoginPopup onto the main thread,
                    // whichever thread process is called on.
                    Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showLoginPopup()
                        }
                    // The interrupt is sent at once rather than after the popup, so the original
                    // route is dropped and login starts as a separate navigation.
                    callback?.onInterrupt(RuntimeException("账号未登录"))
                }else {
                    callback?.onContinue(postcard)
                }
            }
            postcard?.extra == 2 -> {
                // Extra 2 is tested against isLoggedIn rather than isCommonLogin; the rest of this
                // branch mirrors the extra 1 branch.
                if (!UserLoginData.isLoggedIn()) {
                    Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showLoginPopup()
                        }
                    callback?.onInterrupt(RuntimeException("账号未登录"))
                }else {
                    callback?.onContinue(postcard)
                }
            }

            else -> callback?.onContinue(postcard)
        }
    }

    /**
     * The popup is shown over the activity AppManager reports as current, and the lambda passed to
     * showLoginPrompt is what leads to the login screen.
     */
    private fun showLoginPopup() {
        BasePopWindowManager.showLoginPrompt(AppManager.getInstance().currentActivity()) {
            navigateToLogin()
        }
    }

    private fun navigateToLogin() {
        // This is a fresh ARouter navigation, so it goes through the interceptor chain again like
        // any other route.
        ARouter.getInstance()
            .build("/my/activities/LoginStepOneNewActivity")
            .navigation()
    }


    override fun init(context: Context?) {
        this.context = context
    }
}
