/*
 * Offers the same visitor-mode entry as the older guide page, and also sends a network login for
 * the visitor account. On click it stops the BLE service, switches the stored login mode to
 * visitor, and reuses or creates a visitor login record. It then subscribes to a login request
 * built from that record's auth value. The request result is only logged: saving the record,
 * reporting tracking events and navigating run as soon as the subscription is made, without
 * waiting for a response. As on the older page, the main screen opens and this page finishes only
 * when no login type was passed in.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.valvodex.model.LoginBean
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger

/**
 * 游客模式引导页（新版本）
 */
@Route(path = "/my/activities/VisitorGuideNewActivity", name = "访客引导页")
class VisitorGuideNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var visitorGuideImage: ImageView
    private lateinit var guideTitle: TextView
    private lateinit var guideContent: TextView
    private lateinit var rtv_enter_visitor: RoundTextView

    /**
     * -1 means no p_login_type extra was given. Any other value stops navigateToMain from leaving
     * this page.
     */
    private var loginType = -1

    /**
     * Because visitorLogin uses null-safe calls, a null here makes it skip the request without any
     * error.
     */
    var accountService: AccountServices? = AccountImpl()
    
    override fun getLayoutId(): Int {
        return R.layout.activity_visitor_guide_new
    }
    
    override fun getView(): BaseView<Any>? {
        return null
    }
    
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        visitorGuideImage = findViewById(R.id.iv_visitor_guide)
        guideTitle = findViewById(R.id.tv_guide_title)
        guideContent = findViewById(R.id.tv_guide_content)
        rtv_enter_visitor = findViewById(R.id.rtv_enter_visitor)
        
        // 初始化标题栏
        toolbar.setRightVisible(false)
        
        // 从intent获取登录类型
        intent?.let {
            loginType = it.getIntExtra("p_login_type", -1)
        }
    }
    
    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }
        
        // 进入访客模式
        rtv_enter_visitor.setTriggerClick {
            loginAsVisitor()
        }
    }

    /**
     * 使用访客账号登录
     */
    private fun loginAsVisitor() {
        BleService.stop(applicationContext)
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode)

        // 获取访客登录信息
        var loginBean = UserLoginData.getLoginInfo()
        // A new visitor bean is made when nothing is stored or the stored bean lacks accountInfo,
        // so loginBean is non-null from here on.
        if(loginBean == null || loginBean.accountInfo == null) {
            // 如果没有访客账号信息，创建一个
            loginBean = UserLoginData.createVisitorBean()
        }
        // Passes the bean's auth as both the account and the password arguments. The call only
        // subscribes, so the lines below run before any response arrives.
        visitorLogin(loginBean.auth, password = loginBean.auth)

        // 埋点：记录访客模式进入点击
        BuriedPointUtils.reportGuestModelEntranceClick()
        
        // 保存访客账号信息
        UserLoginData.saveLoginBean(loginBean)
        
        // 记录游客模式登录结果
        BuriedPointUtils.reportLoginResult(true)

        navigateToMain()
    }

    /**
     * 登录逻辑（账号+密码）
     */
    private fun visitorLogin(account: String, password: String?) {
        (accountService?.loginWithType(account, password, "7") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<LoginBean?>() {
            // The request is cast to a Flowable of LoginBean and bound to this activity's
            // lifecycle through bindToLifecycle. Both outcomes only write a debug log, so a failed
            // login does not undo what the click handler has already saved or navigated.
            override fun onSuccess(result: LoginBean?) {
                Logger.d("visitorLogin onSuccess")
            }

            override fun onError(ex: ResponseThrowable?) {
                Logger.d("visitorLogin onError")
            }
        })
    }
    /**
     * 跳转到主页（仅在未指定登录类型时跳转并关闭当前页）
     */
    private fun navigateToMain() {
        val router = ARouter.getInstance()
        // The early return for a supplied login type keeps this page open; only -1 reaches the
        // route call and finish.
        if (loginType != -1) {
            return
        }
        router.build("/app/activities/MainActivity").navigation()
        finish()
    }
}
