/*
 * Wraps UserRepository login calls as Single<LoginResult>, turning both emitted tokens and errors
 * into results so callers never get an error signal. Status is read synchronously from the
 * UserManager singleton. Logout runs UserManager's logout on subscription and delivers true or
 * false on the Android main thread. Profile fetch subscriptions collect in one shared
 * CompositeDisposable that release empties.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * 登录管理器
 * 负责处理各种登录方式的业务逻辑
 */
object LoginManager {

    /**
     * Holds every subscription made by fetchUserProfile until release clears it.
     */
    private val profileDisposables = CompositeDisposable()

    /**
     * 获取用户信息
     */
    private fun fetchUserProfile(accessToken: String) {
        // An empty token skips the network call entirely, so nothing is added to
        // profileDisposables.
        if (accessToken.isEmpty()) return

        val getProfileObservable = UserRepository.getProfile(accessToken)
        // No scheduler is set, so the work runs wherever UserRepository's Single runs. The profile
        // value is only logged, not stored or returned.
        val disposable = getProfileObservable.subscribe(
            { Logger.d("LoginManager", "获取用户信息成功") },
            { error -> Logger.e("LoginManager", "获取用户信息失败", error) }
        )
        // Keeping the Disposable lets release cancel a request that is still pending.
        profileDisposables.add(disposable)
    }

    /**
     * 检查登录状态
     */
    fun checkLoginStatus(): LoginStatus {
        val userManager = UserManager.getInstance()
        // hasValidToken needs token info with a non-empty access token: a null tokenInfo gives
        // null == true, which is false.
        return LoginStatus(
            isLogin = userManager.isLogin(),
            loginType = userManager.getLoginType(),
            hasValidToken = userManager.getTokenInfo()?.accessToken?.isNotEmpty() == true,
            hasUserProfile = userManager.getProfile() != null,
            accessToken = userManager.getAccessToken()
        )
    }

    /**
     * 处理手机号登录
     */
    fun loginWithMobile(mobile: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始手机号登录: $mobile")
        // Nothing runs until the caller subscribes. Both outcomes become a LoginResult, so the
        // Single only ever succeeds.
        return UserRepository.loginWithMobile(mobile)
            .map { tokenInfo ->
                Logger.d("LoginManager", "手机号登录成功")
                LoginResult.success(
                    loginType = LoginType.MOBILE,
                    tokenInfo = tokenInfo,
                    message = "手机号登录成功"
                )
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "手机号登录失败", throwable)
                // A throwable with a null message falls back to the generic failure text.
                LoginResult.failure(
                    loginType = LoginType.MOBILE,
                    error = throwable.message ?: "登录失败"
                )
            }
    }

    /**
     * 处理第三方token登录
     */
    fun loginWithThirdPartyToken(thirdInfo: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始三方token登录")
        return UserRepository.loginWithThirdPartyToken(thirdInfo)
            .map { tokenInfo ->
                Logger.d("LoginManager", "三方token登录成功")
                LoginResult.success(
                    loginType = LoginType.THIRD_PARTY,
                    tokenInfo = tokenInfo,
                    message = "三方token登录成功"
                )
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "三方token登录失败", throwable)
                LoginResult.failure(
                    loginType = LoginType.THIRD_PARTY,
                    error = throwable.message ?: "登录失败"
                )
            }
    }

    /**
     * 处理票据登录
     */
    fun loginWithTicket(ticket: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始票据登录")
        return UserRepository.ticketAuth(ticket)
            .map { tokenInfo ->
                Logger.d("LoginManager", "票据登录成功")
                // The token comes from UserManager when the map runs, not from the value
                // ticketAuth emitted.
                LoginResult.success(
                    loginType = LoginType.TICKET,
                    tokenInfo = UserManager.getInstance().getTokenInfo(),
                    message = "票据登录成功"
                )
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "票据登录失败", throwable)
                LoginResult.failure(
                    loginType = LoginType.TICKET,
                    error = throwable.message ?: "登录失败"
                )
            }
    }

    /**
     * 处理退出登录
     */
    fun logout(): Single<Boolean> {
        Logger.d("LoginManager", "执行退出登录")
        // fromCallable defers UserManager's logout until subscription, and runs it on the
        // subscribing thread, since there is no subscribeOn.
        return Single.fromCallable {
            UserManager.getInstance().logout()
            true
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Logger.d("LoginManager", "退出登录成功") }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "退出登录失败", throwable)
                // Any exception thrown by logout becomes false, so subscribers never see an error.
                false
            }
    }

    /**
     * 释放资源
     */
    fun release() {
        // clear disposes all held subscriptions but keeps the container usable, so later profile
        // fetches can still be tracked.
        profileDisposables.clear()
        Logger.d("LoginManager", "LoginManager已释放")
    }
}
