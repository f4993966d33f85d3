/*
 * Lets the logged-in account set a new password along one of two paths, chosen once in onInitView
 * from the stored login type: one submits only the new password, the other also needs a
 * verification code that the user can request again. onInitView finds the views, computes
 * isThirdLogin and injects mAccountServices through ARouter. onEvent then wires the submit and
 * resend clicks. Submitting checks both password fields locally, then resetPsw RSA-encrypts the
 * password and calls the matching AccountServices method, showing a loading dialog that each
 * callback dismisses. Resending calls sendSms and, on success, starts a countdown that locks the
 * resend text until it ends.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.CountDownManager
import com.base.baseus.utils.EditTextUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulNewEditText
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.my.ForgetPswBean
import com.valvodex.my.R
import com.flyco.roundview.RoundRelativeLayout

@Route(path = "/my/activities/SetNewPswActivity", name = "设置密码页面", extras = 1)
class SetNewPswActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Set in onInitView. It decides which views are shown, which EditTextUtils binding onEvent
     * uses and which reset call resetPsw makes.
     */
    private var isThirdLogin = false

    private lateinit var toolbar: ComToolBar
    private lateinit var etVerCode: PowerfulNewEditText
    private lateinit var tvTimeCountdown: TextView
    private lateinit var viewCodeDivide: View
    private lateinit var rrlEmail: RoundRelativeLayout
    private lateinit var etPsw: PowerfulNewEditText
    private lateinit var rrlPsw: RoundRelativeLayout
    private lateinit var etPswAgain: PowerfulNewEditText
    private lateinit var tvSetPsw: TextView

    /**
     * Filled by ARouter.getInstance().inject in onInitView. While it is null, every request made
     * through it is skipped by the safe calls.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    /**
     * 提交重置
     */
    private fun onSubmitClick(view: View) {
        // Both values are trimmed, so leading or trailing spaces never reach the rule check or the
        // request.
        val psw: String = etPsw.text.toString().trim()
        val pswAgain: String = etPswAgain.text.toString().trim()
        // Each field is checked only when it has text, so a valid psw with an empty second field
        // passes both this test and the mismatch test below.
        if ((psw.isNotEmpty() && !StringUtils.isValidPassword(psw)) ||
            (pswAgain.isNotEmpty() && !StringUtils.isValidPassword(pswAgain))
        ) {
            //两个输入框中只要有一个不符合密码规则就提示
            toastShow(R.string.reset_psw_tip)
            return
        }
        // Compared only when both fields have text. The rule check runs first, so an invalid value
        // gets the rule tip rather than the mismatch tip.
        if (pswAgain.isNotEmpty() && psw.isNotEmpty() && pswAgain != psw) {
            // 密码输入框不一致
            toastShow(R.string.register_email_psw_inconsistent)
            return
        }
        // Only psw is passed on; the second field serves just for the checks above.
        resetPsw(psw)
    }

    /**
     * 重新发送验证码
     */
    private fun onResendCodeClick(view: View) {
        // Reads getLoginInfo, while isThirdLogin comes from getLoginBean.
        val userLoginInfo = UserLoginData.getLoginInfo()
        val account = userLoginInfo?.accountInfo?.account
        // With no stored account nothing happens: no dialog is shown and no request is made.
        if (account != null) {
            // Either callback in sendVerifyCode dismisses this dialog.
            showDialog()
            sendVerifyCode(account)
        }
    }

    /**
     * 返回键
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 开始验证码倒计时
     */
    private fun startCountdown() {
        // Runs only after sendSms succeeds, so the success toast in onStart follows a server
        // reply. The count starts at 59, and each tick shows the value with an S suffix, e.g. 42
        // becomes "42S".
        CountDownManager.getInstance().startCountDown(59,this).setCallback(object : CountDownManager.Callback {
            override fun onTick(time: Long?) {
                "${time}S".also { tvTimeCountdown.text = it }
            }

            // Re-enables the resend text and restores its darker colour once counting ends.
            override fun onComplete() {
                tvTimeCountdown.isEnabled = true
                tvTimeCountdown.setTextColor(ContextCompatUtils.getColor(R.color.c_181a20))
                tvTimeCountdown.text = getString(R.string.resend_code)
            }

            // A disabled view does not fire its click listener, so no second request can start
            // while counting.
            override fun onStart() {
                tvTimeCountdown.isEnabled = false
                toastShow(R.string.phone_code_send_success)
                tvTimeCountdown.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
            }
        })
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(account: String) {
        (mAccountServices?.sendSms(account, "1") as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean?>() {
                // On error no countdown starts, so the resend text keeps its previous state.
                override fun onSuccess(t: EmptyBean?) {
                    startCountdown()
                    dismissDialog()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    // Shows an empty toast text when the error carries no message.
                    toastShow(ex?.ErrorMsg ?: "")
                }

            })
    }

    /**
     * 重置密码
     */
    private fun resetPsw(psw: String) {
        // Shown before either branch runs; every success and error callback below dismisses it.
        showDialog()
        // An empty account string is sent when no login info is stored.
        val account = UserLoginData.getLoginInfo()?.accountInfo?.account ?: ""
        // Both branches encrypt the password with the stored public key. They differ in the
        // service call, the string flag passed ("0" here, "1" below) and the success handling.
        if (isThirdLogin){
            val encryptPsw = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw)
            (mAccountServices?.forgetPassword(account, encryptPsw, "0") as Flowable<ForgetPswBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<ForgetPswBean>() {
                override fun onSuccess(t: ForgetPswBean?) {
                    dismissDialog()
                    // The popup message and highlight come from the server reply. Its button
                    // closes the screen without setting a result.
                    PopWindowUtils.showContentWithBtn(this@SetNewPswActivity,getString(R.string.str_turn_back),t?.message,t?.highlight){
                        finish()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.ErrorMsg ?: "")
                }

            })
        }else{
            val encryptPsw = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw)
            // The code is trimmed but not checked for emptiness here.
            val vCode=  etVerCode.text?.trim().toString()
            (mAccountServices?.forgetPasswordWithCode(account, encryptPsw, "1",vCode) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean?>() {
                    override fun onSuccess(t: EmptyBean?) {
                        dismissDialog()
                        // The success text is local. Confirming dismisses the popup, returns
                        // RESULT_OK to the caller and closes the screen.
                        ValvoDexNewUIPopWindow(this@SetNewPswActivity, PopWindowType.ContentBtnPopWindow(getString(R.string.set_psw_success), "", getString(R.string.str_sure),{
                            it?.dismiss()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, PopWindowPar(Gravity.CENTER,false,false))).showPopWindow()
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        toastShow(ex?.ErrorMsg ?: "")
                    }

                })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_set_new_psw

    override fun getView(): BaseView<*>? = null

    /**
     * Reads isThirdLogin and the views assigned in onInitView, so it needs onInitView to have run
     * first. The third-login path binds only the two password inputs to tvSetPsw; the other path
     * also binds the code input.
     */
    override fun onEvent() {
        if (isThirdLogin) {
            EditTextUtils.bindEnabledOnTwoInputs(this, etPsw, etPswAgain, tvSetPsw)
        }else{
            EditTextUtils.bindEnabledOnThreeInputs(this, etVerCode,etPsw, etPswAgain, tvSetPsw)
        }
        tvSetPsw.setOnClickListener { onSubmitClick(it) }
        tvTimeCountdown.setOnClickListener { onResendCodeClick(it) }
    }

    /**
     * isThirdLogin is set before any view work, so the visibility choices below and onEvent both
     * see it.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        // 第三方登录类型为 "5" 时不显示验证码输入
        isThirdLogin = UserLoginData.getLoginBean()?.accountInfo?.loginThirdType == "5"
        toolbar = findViewById(R.id.toolbar)
        etVerCode = findViewById(R.id.et_ver_code)
        tvTimeCountdown = findViewById(R.id.tv_time_countdown)
        viewCodeDivide = findViewById(R.id.view_code_divide)
        rrlEmail = findViewById(R.id.rrl_email)
        etPsw = findViewById(R.id.et_psw)
        rrlPsw = findViewById(R.id.rrl_psw)
        etPswAgain = findViewById(R.id.et_psw_again)
        tvSetPsw = findViewById(R.id.tv_set_psw)
        // Injection runs after the views are found; mAccountServices is usable only from here on.
        ARouter.getInstance().inject(this)
        toolbar.setRightVisible(false)
        toolbar.setOnBackClickListener { onBackClick(it) }
        // Hiding both the code field and the resend text leaves only the two password fields on
        // the third-login path.
        etVerCode.visibility = if (isThirdLogin) View.GONE else View.VISIBLE
        tvTimeCountdown.visibility = if (isThirdLogin) View.GONE else View.VISIBLE


    }
}
