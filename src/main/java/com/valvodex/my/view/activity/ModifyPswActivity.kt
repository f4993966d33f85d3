/*
 * Lets a logged-in user change their password in one of two modes, chosen once from the login
 * account. An email account types the old password; any other account asks for an SMS code and
 * resets with it. onInitView binds the views and sets useOldPsw, and onEvent reads that flag when
 * it wires the listeners, so it must run afterwards. The submit button checks both new-password
 * fields, then calls submitChangePsw or submitResetPsw. Both encrypt with the login public key and
 * call the ARouter-injected AccountServices; success shows a dialog whose confirm closes the
 * screen, and failure toasts the server message.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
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
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.my.R
import com.flyco.roundview.RoundRelativeLayout
import com.lxj.xpopup.core.BasePopupView
import kotlin.jvm.JvmField

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class.
 */
@Route(path = "/my/activities/ModifyPswActivity", name = "修改密码", extras = 1)
class ModifyPswActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var rrlEmail: RoundRelativeLayout
    lateinit var etOldPsw: PowerfulNewEditText
    lateinit var etVerCode: PowerfulNewEditText
    lateinit var tvTimeCountdown: TextView
    lateinit var viewCodeDivide: View
    lateinit var verifyGroupView: Group
    /**
     * Filled by ARouter injection in onInitView; every request goes through it, and the ?. calls
     * skip the request when it is null.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null
    lateinit var rrlPsw: RoundRelativeLayout
    lateinit var etPsw: PowerfulNewEditText
    lateinit var rrlPswAgain: RoundRelativeLayout
    lateinit var etPswAgain: PowerfulNewEditText
    lateinit var tvErrorTips: TextView
    lateinit var tvNewPsw: TextView
    /**
     * True only for email accounts; it picks both which input gates the submit button and which
     * request submit sends.
     */
    private var useOldPsw = false


    override fun getLayoutId(): Int {
        return R.layout.activty_modify_psw
    }

    override fun getView(): BaseView<Any>? {
        return null
    }


    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }
        // The first input is chosen from useOldPsw at this moment, so the flag set in onInitView
        // must already be in place; later changes to the flag do not rebind.
        EditTextUtils.bindEnabledOnThreeInputsAlt(
            this,
            if (useOldPsw) etOldPsw else etVerCode,
            etPsw,
            etPswAgain,
            tvNewPsw
        )
        tvNewPsw.setOnClickListener {

            // In old-password mode this field holds the old password, and it is what
            // submitChangePsw receives.
            val verCode = etOldPsw.text.toString().trim()
            val emailCode = etVerCode.text.toString().trim()
            val newPassword = etPsw.text.toString().trim()
            val reNewPassword = etPswAgain.text.toString().trim()
            // Runs before the format check, so a pair such as "abc" and "" gets the empty message
            // rather than the rule tip.
            if (newPassword.isEmpty() || reNewPassword.isEmpty()) {
                toastShow(R.string.register_email_empty_error)
                return@setOnClickListener
            }
            // Both values are non-empty by this point, so each must pass
            // StringUtils.isValidPassword; if either fails, the rule tip is shown and nothing is
            // sent.
            if ((newPassword.isNotEmpty() && !StringUtils.isValidPassword(newPassword))
                || (reNewPassword.isNotEmpty() && !StringUtils.isValidPassword(reNewPassword))
            ) {
                toastShow(R.string.reset_psw_tip)
                return@setOnClickListener
            }
            // Compared only after both pass the format check, so two valid but different passwords
            // end here with the mismatch message.
            if (reNewPassword.isNotEmpty() && newPassword.isNotEmpty() && reNewPassword != newPassword) {
                toastShow(R.string.register_email_psw_inconsistent)
                return@setOnClickListener
            }
            if (useOldPsw) {
                submitChangePsw(verCode, newPassword)
            } else {
                submitResetPsw(emailCode, newPassword)
            }

        }
        tvTimeCountdown.setOnClickListener {
            // Reads the login account, not a typed number; if no account is stored, the tap does
            // nothing.
            val phone = UserLoginData.getLoginBean()?.accountInfo?.account
            if (!phone.isNullOrEmpty()) {
                sendVerifyCode(phone)
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        rrlEmail = findViewById(R.id.rrl_email)
        etOldPsw = findViewById(R.id.et_old_psw)
        etVerCode = findViewById(R.id.et_ver_code)
        tvTimeCountdown = findViewById(R.id.tv_time_countdown)
        viewCodeDivide = findViewById(R.id.view_code_divide)
        verifyGroupView = findViewById(R.id.verify_group_view)
        rrlPsw = findViewById(R.id.rrl_psw)
        etPsw = findViewById(R.id.et_psw)
        rrlPswAgain = findViewById(R.id.rrl_psw_again)
        etPswAgain = findViewById(R.id.et_psw_again)
        tvErrorTips = findViewById(R.id.tv_error_tips)
        tvNewPsw = findViewById(R.id.tv_new_psw)
        // Must run before any request, since it sets mAccountServices.
        ARouter.getInstance().inject(this)
        toolbar.setRightVisible(false)
        // A missing login falls back to "", which leaves the default code-based mode in place.
        val account = UserLoginData.getLoginBean()?.accountInfo?.account ?: ""
        // 邮箱账号通过旧密码修改，隐藏验证码输入
        if (StringUtils.isEmail(account)) {
            rrlEmail.visibility = View.VISIBLE
            verifyGroupView.visibility = View.GONE
            useOldPsw = true
        }

    }

    /**
     * The loading dialog opened here is closed in both callbacks; the countdown starts only after
     * the server accepts the send.
     */
    private fun sendVerifyCode(phone: String) {
        showDialog()
        (mAccountServices?.sendSms(phone, "1") as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    startCountdown()
                    dismissDialog()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    // Shown in the inline tip view, not as a toast, unlike the submit errors.
                    showErrorTips(ex?.ErrorMsg ?: "")

                }
            })
    }

    private fun showErrorTips(errorStr: String?) {
        tvErrorTips.visibility = View.VISIBLE
        tvErrorTips.text = errorStr ?: ""
    }

    private fun startCountdown() {
        // The countdown is started with 59, and its callbacks drive the resend button's text,
        // colour and enabled state.
        CountDownManager.getInstance()
            .startCountDown(59, this)
            .setCallback(object : CountDownManager.Callback {
                override fun onTick(time: Long) {
                    // Each tick writes the value with an S suffix, for example 42 becomes "42S".
                    tvTimeCountdown.text = "${time}S"
                }

                // Re-enables the button and restores its highlight colour, so the user can request
                // a new code.
                override fun onComplete() {
                    tvTimeCountdown
                        .setTextColor(ContextCompatUtils.getColor(R.color.c_FEB72C))
                    tvTimeCountdown.text =
                        getString(R.string.resend_code)
                    tvTimeCountdown.isEnabled = true
                }

                // Disables the button while counting, so repeated taps cannot send more codes
                // until onComplete.
                override fun onStart() {
                    toastShow(R.string.phone_code_send_success)
                    tvTimeCountdown
                        .setTextColor(ContextCompatUtils.getColor(R.color.c_DCDCDC))
                    tvTimeCountdown.isEnabled = false
                }
            })
    }

    /**
     * Code-based reset for non-email accounts: it sends the login account, the encrypted new
     * password and the code typed into etVerCode.
     */
    fun submitResetPsw(verifyCode: String, psw: String) {
        showDialog()
        // Only the RSA ciphertext made with the stored public key is passed to the service, not
        // the typed password.
        val encryptedPsw = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw)
        (mAccountServices?.forgetPasswordWithCode(
            UserLoginData.getLoginBean()?.accountInfo?.account ?: "",
            encryptedPsw,
            "1",
            verifyCode
        ) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                // The dialog's confirm both dismisses it and finishes the activity, returning the
                // user to the previous screen.
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    ValvoDexNewUIPopWindow(
                        this@ModifyPswActivity, PopWindowType.ContentBtnPopWindow(
                            getString(R.string.modify_psw_success),
                            "",
                            getString(R.string.str_sure),
                            { view: BasePopupView? ->
                                view?.dismiss()
                                finish()
                            },
                            PopWindowPar(Gravity.CENTER, false, false),
                            null
                        )
                    ).showPopWindow()
                }

                // A null exception or message gives an empty toast text instead of a crash.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.ErrorMsg ?: "")
                }
            })
    }

    /**
     * Old-password change for email accounts; both the old and new values are encrypted with the
     * same public key before the call.
     */
    fun submitChangePsw(oldPsw: String, psw: String) {
        showDialog()
        val encryptedOldPsw = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), oldPsw)
        val encryptedPsw = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw)
        (mAccountServices?.updatePassword(
            encryptedOldPsw,
            encryptedPsw
        ) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
            // Same success flow as the reset path: close the loader, then confirm and finish.
            override fun onSuccess(t: EmptyBean?) {
                dismissDialog()
                ValvoDexNewUIPopWindow(
                    this@ModifyPswActivity, PopWindowType.ContentBtnPopWindow(
                        getString(R.string.modify_psw_success),
                        "",
                        getString(R.string.str_sure),
                        { view: BasePopupView? ->
                            view?.dismiss()
                            finish()
                        },
                        PopWindowPar(Gravity.CENTER, false, false),
                        null
                    )
                ).showPopWindow()
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                toastShow(ex?.ErrorMsg ?: "")
            }
        })

    }
}
