/*
 * Completes Alexa account linking after the authorization redirect. It reads a code from the
 * launching URI, sends it with the logged-in account to the control service, and reveals either
 * the success or the failure panel. The toolbar's right button and the relink button fetch Alexa
 * URLs, hand the user to the Alexa app or the LWA page, and close this screen. The unlink button
 * asks for confirmation before calling the unlink service. The lateinit view fields are assigned
 * in onInitView and must be set before any listener registered in onEvent runs.
 */
package com.ralbenia.intelligent.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.util.AlexaAppUtil
import com.valvodex.model.LaunchDto
import com.valvodex.model.control.AlexaLinkResultDto
import com.valvodex.model.control.AlexaUrlBean
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

@Route(path = "/control_center/activities/AlexaAuthResultActivity", name = "Alexa回调页面", extras = 2)
class AlexaAuthResultActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var tvUnlink: RoundTextView
    private lateinit var tvBack: RoundTextView
    private lateinit var tvLinkF: RoundTextView
    private lateinit var clSuccess: ConstraintLayout
    private lateinit var clFailure: ConstraintLayout
    private lateinit var ivRArrow1: ImageView
    private lateinit var ivSound: ImageView
    private lateinit var ivRArrow2: ImageView
    private lateinit var ivBs: ImageView
    private lateinit var tvTips: TextView
    private lateinit var tvMoreLinkF: RoundTextView

    /**
     * Stays null until requestAlexaUrl succeeds. The toolbar's right click uses the cached value
     * to skip the network request.
     */
    private var alexaUrlBean: AlexaUrlBean? = null

    /**
     * Filled by ARouter.inject in onInitView. Every service call goes through a safe call, so a
     * null service means no request is sent.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_alexa_auth_result
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClick {
            finish()
        }.setOnRightClickListener {
            // With nothing cached, the request path opens Alexa and finishes the activity itself,
            // so this branch returns early instead of also running the lines below.
            alexaUrlBean ?: run {
                requestAlexaUrl()
                return@setOnRightClickListener
            }
            openAlexaOrFallback(alexaUrlBean?.alexaUrl, alexaUrlBean?.alexaUrlLWA)
            finish()
        }
        tvLinkF.setOnClickListener {
            // 重新授权
            requestAlexaUrl()
        }
        tvBack.setOnClickListener {
            // 未成功授权
            finish()
        }
        tvUnlink.setOnClickListener {
            PopWindowUtils.showContentWithTwoBtns(this,getString(R.string.str_cancel),getString(R.string.disauthorization),getString(R.string.is_unlink_alexa)
            ) {
                unlinkAlexaAccount()
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        // Injection must happen before linkAlexaAccount runs at the end of this method, because
        // that call reads mControlServices.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        tvUnlink = findViewById(R.id.tv_unlink)
        tvBack = findViewById(R.id.tv_back)
        tvLinkF = findViewById(R.id.tv_link_f)
        clSuccess = findViewById(R.id.cl_success)
        clFailure = findViewById(R.id.cl_failure)
        ivRArrow1 = findViewById(R.id.iv_r_arrow_1)
        ivSound = findViewById(R.id.iv_sound)
        ivRArrow2 = findViewById(R.id.iv_r_arrow_2)
        ivBs = findViewById(R.id.iv_bs)
        tvTips = findViewById(R.id.tv_tips)
        tvMoreLinkF = findViewById(R.id.tv_more_link_f)
        // The login prompt is only shown, not awaited, so handling of the code below continues in
        // the same call.
        checkLoginState()
        val uri = intent?.data
        val code = uri?.getQueryParameter("code") // 授权的 code
        // A redirect without a code, for example one carrying only an error parameter, shows the
        // failure panel and sends no request.
        if (code.isNullOrEmpty()) {
            clFailure.visibility = View.VISIBLE
            return
        }
        // The dialog is dismissed in both the success and error callbacks of linkAlexaAccount.
        showDialog()
        linkAlexaAccount(code)
    }

    fun buildViewIntent(appToAppUrl: String?): Intent {
        // A null URL is replaced by an empty string, so Uri.parse always receives a non-null
        // argument.
        return Intent(Intent.ACTION_VIEW, Uri.parse(appToAppUrl ?: ""))
    }

    private fun checkLoginState() {
        // Login state is re-initialized for non-normal launches, so the isLoggedIn check below
        // reads initialized data.
        if (!LaunchDto.isNormalLaunch()) {
            UserLoginData.initLoginState()
        }
        if (!UserLoginData.isLoggedIn()) {
            // The popup is attached to whatever activity AppManager reports as current, not
            // necessarily this one.
            PopWindowUtils.showContentWithTwoBtns(
                AppManager.getInstance().currentActivity(),
                getString(R.string.str_cancel),
                getString(R.string.login_btn),
                getString(R.string.pls_login_content)
            ) {
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
            }
        }
    }

    private fun openAlexaOrFallback(
        alexaAppUrl: String?,
        lwaFallbackUrl: String?,
    ) {
        // If the Alexa app is installed and an app-to-app URL is present, that URL is opened.
        // Otherwise the LWA URL is opened instead.
        try {
            if (AlexaAppUtil.isAlexaAppInstalled(this) && !alexaAppUrl.isNullOrEmpty()) {
                startActivity(buildViewIntent(alexaAppUrl))
            } else {
                startActivity(buildViewIntent(lwaFallbackUrl))
            }
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler is caught. The user sees the failure toast, and callers still
            // call finish() afterwards.
            ToastUtils.show(R.string.authorization_failure)
        }
    }


    /**
     * The subscription is bound to the activity lifecycle. On error only the dialog is closed, and
     * the page stays open for another attempt.
     */
    private fun requestAlexaUrl() {
        showDialog()
        (mControlServices?.getAlexaUrl() as Flowable<AlexaUrlBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<AlexaUrlBean>() {
                override fun onSuccess(bean: AlexaUrlBean?) {
                    dismissDialog()
                    this@AlexaAuthResultActivity.alexaUrlBean = bean
                    openAlexaOrFallback(bean?.alexaUrl, bean?.alexaUrlLWA)
                    finish()
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                }
            })
    }

    private fun linkAlexaAccount(code: String) {
        // 绑定 Alexa
        mControlServices?.linkAlexaAccountWithCode(UserLoginData.getLoginInfo()?.accountInfo?.account ?: "", code)
            ?.subscribe(object : RxSubscriber<AlexaLinkResultDto>() {
                override fun onSuccess(t: AlexaLinkResultDto?) {
                    dismissDialog()
                    // Both checks are case-insensitive and null-safe. A result with status
                    // "enabled" but a null accountLink fails the second check and shows the
                    // failure panel.
                    if ("ENABLED".equals(t?.status, true) && "LINKED".equals(t?.accountLink?.status, true)) {
                        clSuccess.visibility = View.VISIBLE
                        // After a successful link, the toolbar's right button is relabelled
                        // re-login. Its click still goes through the URL fetch path in onEvent.
                        updateToolbarRelogin()
                    } else {
                        clFailure.visibility = View.VISIBLE
                        ToastUtils.show(R.string.authorization_failure)
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    ToastUtils.show(R.string.authorization_failure)
                    clFailure.visibility = View.VISIBLE
                }
            })
    }

    /**
     * This runs only after the user confirms in the two-button popup from onEvent. On success the
     * screen closes after a toast.
     */
    private fun unlinkAlexaAccount() {
        showDialog()
        (mControlServices?.unlinkAlexaAccount(UserLoginData.getLoginInfo()?.accountInfo?.account ?: "") as Flowable<EmptyBean>?)?.compose(
            bindToLifecycle()
        )?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    ToastUtils.show(R.string.unbind_success)
                    finish()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    // The server's error message is shown as is, or an empty string if the
                    // throwable is null.
                    ToastUtils.show(ex?.ErrorMsg ?: "")
                }
            })
    }

    private fun updateToolbarRelogin() {
        // mTvRightTit may be null. In that case the colour change is skipped, but the text is
        // still set on the next line.
        toolbar.mTvRightTit?.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
        toolbar.setRightText(getString(R.string.re_login))
    }
}
