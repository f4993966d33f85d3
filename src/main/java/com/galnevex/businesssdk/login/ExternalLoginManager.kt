/*
 * Runs external logins by mobile number or by a third-party credential through LoginManager, doing
 * the work on the io scheduler and delivering results on the Android main thread. Each outcome
 * goes to the optional per-call callback and then to every registered listener. currentMobile is
 * restored from a local file at start-up and updated after a successful mobile login, and it is
 * used to skip a repeat login for the same number. In-flight subscriptions are held in
 * compositeDisposable so that release() can drop them together with all listeners.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.service.ExternalSchemeManager
import com.galnevex.businesssdk.utils.FileUtil
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 外部登录统一管理器
 * 统一处理：1.外部手机号登录 2.三方token登录 3.登录状态监听
 */
object ExternalLoginManager {

    /** 当前已登录的外部手机号 */
    @Volatile
    private var currentMobile: String? = null
    
    /** 登录状态监听器集合 - 使用CopyOnWriteArrayList保证线程安全 */
    private val loginListeners = CopyOnWriteArrayList<ExternalLoginListener>()

    /**
     * 使用手机号登录
     * 
     * @param mobile 手机号（必填）
     * @param callback 登录结果回调（可选）
     * 
     * 功能：
     * - 智能去重：相同手机号重复登录时自动跳过
     * - 保存手机号到内存和本地存储
     * - 成功后通知回调和所有监听器
     */
    @JvmStatic
    @JvmOverloads
    fun loginWithMobile(mobile: String, callback: ExternalLoginCallback? = null) {
        // 参数验证
        if (mobile.isBlank()) {
            // A whitespace-only number also counts as blank, and it is reported to both the
            // callback and the listeners as INVALID_MOBILE.
            val error = "手机号不能为空"
            Logger.e("ExternalLoginManager", error)
            callback?.onLoginFailed(error, ExternalLoginError.INVALID_MOBILE)
            notifyLoginFailed(error, ExternalLoginError.INVALID_MOBILE)
            return
        }
        
        // 保存到ExternalSchemeManager
        ExternalSchemeManager.saveThirdPartyTicket(mobile)
        
        // 去重判断：如果已登录且手机号相同,直接返回成功
        if (isSameMobileAndLoggedIn(mobile)) {
            // On this skip path only the callback hears of success; listeners are not notified
            // because nothing changed.
            Logger.d("ExternalLoginManager", "手机号未变化且已登录，跳过重复登录")
            val loginStatus = LoginManager.checkLoginStatus()
            callback?.onLoginSuccess(loginStatus)
            return
        }
        
        // Only the first three and last four characters are logged, so "13812345678" appears as
        // "138****5678".
        Logger.d("ExternalLoginManager", "开始外部手机号登录: ${mobile.take(3)}****${mobile.takeLast(4)}")
        
        // Because of observeOn(mainThread), both the callback and every listener are called on the
        // main thread.
        val subscription = LoginManager.loginWithMobile(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                if (it.isSuccess) {
                    // currentMobile changes only after a successful login, so a failed attempt
                    // never enables the duplicate-login skip.
                    currentMobile = mobile
                    // Saving the number lets loadLastMobile restore it after a restart.
                    saveLastMobile(mobile)
                    val loginStatus = LoginManager.checkLoginStatus()
                    Logger.d("ExternalLoginManager", "外部手机号登录成功")
                    callback?.onLoginSuccess(loginStatus)
                    // 通知所有监听器
                    notifyLoginSuccessInternal(loginStatus)
                } else {
                    // Any unsuccessful result maps to LOGIN_FAILED, whatever its error text says.
                    Logger.e("ExternalLoginManager", "外部手机号登录失败: ${it.error}")
                    val error = it.error
                    callback?.onLoginFailed(error, ExternalLoginError.LOGIN_FAILED)
                    // 通知所有监听器
                    notifyLoginFailed(error, ExternalLoginError.LOGIN_FAILED)
                }
            },
            { throwable ->
                val errorMsg = "外部手机号登录失败: ${throwable.message}"
                // Any thrown error in the stream is reported as NETWORK_ERROR.
                Logger.e("ExternalLoginManager", errorMsg, throwable)
                callback?.onLoginFailed(errorMsg, ExternalLoginError.NETWORK_ERROR)
                // 通知所有监听器
                notifyLoginFailed(errorMsg, ExternalLoginError.NETWORK_ERROR)
            })
        // Keeping the subscription lets release() dispose it, and a disposed login then calls
        // neither the callback nor the listeners.
        compositeDisposable.add(subscription)
    }
    
    /**
     * 使用三方token登录
     * 
     * @param thirdInfo 必填的三方认证信息
     * @param callback 登录结果回调（可选）
     * 
     * 特点：
     * - 独立于手机号登录 loginWithMobile()
     * - 不检查本地登录状态
     * - 每次调用都会重新登录
     */
    @JvmStatic
    @JvmOverloads
    fun loginWithThirdPartyToken(thirdInfo: String, callback: ExternalLoginCallback? = null) {
        // 参数验证
        if (thirdInfo.isBlank()) {
            // A blank credential is reported as INVALID_TICKET to both the callback and the
            // listeners.
            val error = "三方认证信息不能为空"
            Logger.e("ExternalLoginManager", error)
            callback?.onLoginFailed(error, ExternalLoginError.INVALID_TICKET)
            notifyLoginFailed(error, ExternalLoginError.INVALID_TICKET)
            return
        }
        
        Logger.d("ExternalLoginManager", "开始三方token登录")
        
        // There is no duplicate check on this path, and it leaves currentMobile and the saved file
        // untouched.
        val subscription = LoginManager.loginWithThirdPartyToken(thirdInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loginStatus ->
                    if (loginStatus.isSuccess) {
                        // The status passed on is read again from LoginManager instead of reusing
                        // the emitted result.
                        val status = LoginManager.checkLoginStatus()
                        Logger.d("ExternalLoginManager", "三方token登录成功")
                        callback?.onLoginSuccess(status)
                        notifyLoginSuccessInternal(status)
                    } else {
                        val error = loginStatus.error
                        Logger.e("ExternalLoginManager", "三方token登录失败: $error")
                        // 根据错误码判断具体错误类型
                        val errorCode = parseThirdPartyErrorCode(error)
                        callback?.onLoginFailed(error, errorCode)
                        notifyLoginFailed(error, errorCode)
                    }
                },
                { throwable ->
                    val errorMsg = "三方token登录失败: ${throwable.message}"
                    Logger.e("ExternalLoginManager", errorMsg, throwable)
                    // A null throwable message becomes "", and that maps to LOGIN_FAILED.
                    val errorCode = parseThirdPartyErrorCode(throwable.message ?: "")
                    callback?.onLoginFailed(errorMsg, errorCode)
                    notifyLoginFailed(errorMsg, errorCode)
                }
            )
        compositeDisposable.add(subscription)
    }
    
    /**
     * This is set up during object initialization, so it exists before any login call can add to
     * it.
     */
    private val compositeDisposable = CompositeDisposable()
    
    init {
        // Runs once, on first access to the object, so a number saved by an earlier run can feed
        // the skip check.
        loadLastMobile()
    }
    
    /**
     * 判断是否是相同手机号且已登录
     */
    private fun isSameMobileAndLoggedIn(mobile: String): Boolean {
        // A matching number alone is not enough: the user must also still be logged in, which
        // covers a session that ended after the number was stored.
        return mobile == currentMobile && UserManager.getInstance().isLogin()
    }
    
    /**
     * 加载上次登录的手机号
     */
    private fun loadLastMobile() {
        try {
            // This path must match the one in saveLastMobile, or the saved number will never be
            // read back.
            val mobileFile = File(FileUtil.getBaseAppDir(), "com.galnevex.business.last_mobile")
            val savedMobile = FileUtil.readFile2(mobileFile)
            // An empty or blank file leaves currentMobile null, and any read error is only logged.
            if (savedMobile.isNotBlank()) {
                currentMobile = savedMobile
                Logger.d("ExternalLoginManager", "加载上次手机号成功")
            }
        } catch (e: Exception) {
            Logger.e("ExternalLoginManager", "加载手机号失败", e)
        }
    }
    
    /**
     * 通知所有监听器登录成功
     */
    private fun notifyLoginSuccessInternal(loginStatus: LoginStatus) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // during this call, and each try/catch stops one failing listener from skipping the rest.
        loginListeners.forEach { listener ->
            try {
                listener.onLoginSuccess(loginStatus)
            } catch (e: Exception) {
                Logger.e("ExternalLoginManager", "通知登录成功监听器失败", e)
            }
        }
    }
    
    /**
     * 外部可调用的登录成功通知方法
     * 供内部登录成功时通知监听器
     */
    @JvmStatic
    fun notifyLoginSuccessPublic(loginStatus: LoginStatus) {
        // Lets login code outside this object send success to the listeners without going through
        // either login method.
        Logger.d("ExternalLoginManager", "通知登录成功: isLogin=${loginStatus.isLogin}, loginType=${loginStatus.loginType}")
        notifyLoginSuccessInternal(loginStatus)
    }
    
    /**
     * 通知所有监听器登出
     */
    private fun notifyLogoutInternal() {
        loginListeners.forEach { listener ->
            try {
                listener.onLogout()
            } catch (e: Exception) {
                Logger.e("ExternalLoginManager", "通知登出监听器失败", e)
            }
        }
    }
    
    /**
     * 外部可调用的登出通知方法
     * 供内部登出时通知监听器
     */
    @JvmStatic
    fun notifyLogoutPublic() {
        Logger.d("ExternalLoginManager", "通知登出事件")
        notifyLogoutInternal()
    }
    
    /**
     * 通知所有监听器Token失败
     * 供内部Token验证或刷新失败时通知监听器
     */
    @JvmStatic
    fun notifyTokenFailure(reason: String, errorCode: ExternalLoginError) {
        // Token failures reach listeners through onLoginFailed, so listeners tell them apart by
        // errorCode, such as TOKEN_EXPIRED.
        Logger.e("ExternalLoginManager", "Token失败通知: $reason, 错误码: ${errorCode.code}")
        notifyLoginFailed(reason, errorCode)
    }
    
    /**
     * 根据三方token登录的错误信息解析错误码
     * @param errorMessage 错误信息
     * @return 对应的错误码
     */
    private fun parseThirdPartyErrorCode(errorMessage: String): ExternalLoginError {
        return when {
            // The order matters because "code=500" is also a prefix of "code=50001001" and
            // "code=50001002". If SERVICE_ERROR were tested first, "code=50001002" would map to it
            // instead of THIRD_PARTY_NOT_BOUND.
            errorMessage.contains("code=50001001") -> ExternalLoginError.THIRD_PARTY_AUTH_FAILED
            errorMessage.contains("code=50001002") -> ExternalLoginError.THIRD_PARTY_NOT_BOUND
            errorMessage.contains("code=500") -> ExternalLoginError.THIRD_PARTY_SERVICE_ERROR
            else -> ExternalLoginError.LOGIN_FAILED
        }
    }

    /**
     * 释放资源
     * 清理所有订阅和监听器
     */
    @JvmStatic
    fun release() {
        // clear() disposes pending logins but leaves the container usable, so logins started after
        // release() still work.
        compositeDisposable.clear()
        clearAllLoginListeners()
        Logger.d("ExternalLoginManager", "ExternalLoginManager已释放")
    }
    
    /**
     * 添加登录状态监听器
     */
    @JvmStatic
    fun addLoginListener(listener: ExternalLoginListener) {
        // Equal listeners are ignored, so registering twice still gives one notification per
        // event.
        if (listener !in loginListeners) {
            loginListeners.add(listener)
            Logger.d("ExternalLoginManager", "已添加登录状态监听器，当前监听器数量: ${loginListeners.size}")
        }
    }
    
    /**
     * 移除登录状态监听器
     */
    @JvmStatic
    fun removeLoginListener(listener: ExternalLoginListener) {
        // remove returns false for a listener that is not registered, and then nothing is logged.
        if (loginListeners.remove(listener)) {
            Logger.d("ExternalLoginManager", "已移除登录状态监听器，当前监听器数量: ${loginListeners.size}")
        }
    }
    
    /**
     * 清除所有登录状态监听器
     */
    @JvmStatic
    fun clearAllLoginListeners() {
        loginListeners.clear()
        Logger.d("ExternalLoginManager", "已清除所有登录状态监听器")
    }
    
    /**
     * 保存手机号到本地
     */
    private fun saveLastMobile(mobile: String) {
        try {
            val mobileFile = File(FileUtil.getBaseAppDir(), "com.galnevex.business.last_mobile")
            // A write failure is only logged, and the login still counts as successful because
            // currentMobile is already set.
            FileUtil.writeFile2(mobileFile, mobile)
        } catch (e: Exception) {
            Logger.e("ExternalLoginManager", "保存手机号失败", e)
        }
    }
    
    /**
     * 通知所有监听器登录失败
     */
    internal fun notifyLoginFailed(error: String, errorCode: ExternalLoginError) {
        // Marked internal so other code in the module can report failures with the same
        // per-listener error isolation.
        loginListeners.forEach { listener ->
            try {
                listener.onLoginFailed(error, errorCode)
            } catch (e: Exception) {
                Logger.e("ExternalLoginManager", "通知登录失败监听器失败", e)
            }
        }
    }
}
