/*
 * Implements a screen for resetting a password by email. onInitView injects the account service
 * and binds three inputs and a submit view, and onEvent passes them to an input helper. A click on
 * the submit view runs the email and password checks, then sends the request through the account
 * service. All checks share one errorTips view: each check either writes its message there or
 * hides it, so a later check can overwrite or hide an earlier result. On success a popup appears
 * whose button closes the screen; on failure the server's error text appears in errorTips.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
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
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.baseus.utils.EditTextUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulEditText
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.my.ForgetPswBean
import com.valvodex.my.R
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundRelativeLayout
import kotlin.jvm.JvmField

@Route(path = "/my/activities/ForgetPswActivity", name = "重置密码")
class ForgetPswActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener {
    lateinit var toolBar: ComToolBar
    lateinit var emailLayout: RoundRelativeLayout
    lateinit var emailEdit: PowerfulEditText
    lateinit var pswLayout: RoundRelativeLayout
    lateinit var pswEdit: PowerfulEditText
    lateinit var pswAgainLayout: RoundRelativeLayout
    lateinit var pswAgainEdit: PowerfulEditText
    lateinit var errorTips: TextView
    /**
     * This is set only by the injection in onInitView. If it is null, the ?. chain in requestReset
     * makes no request.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null
    lateinit var forgetPswView: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_psw
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        EditTextUtils.bindEnabledOnThreeInputs(
            this,
            emailEdit,
            pswEdit,
            pswAgainEdit,
            forgetPswView
        )
    }

    override fun onInitView(savedInstanceState: Bundle) {
        // onEvent and the checks read the lateinit views assigned below. Any read before these
        // assignments throws UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        toolBar = findViewById<ComToolBar>(R.id.toolbar)
        emailLayout = findViewById<RoundRelativeLayout>(R.id.rrl_email)
        emailEdit = findViewById<PowerfulEditText>(R.id.ed_email)
        pswLayout = findViewById<RoundRelativeLayout>(R.id.rrl_psw)
        pswEdit = findViewById<PowerfulEditText>(R.id.ed_psw)
        pswAgainLayout = findViewById<RoundRelativeLayout>(R.id.rrl_psw_again)
        pswAgainEdit = findViewById<PowerfulEditText>(R.id.ed_psw_again)
        errorTips = findViewById<TextView>(R.id.tv_error_tips)
        forgetPswView = findViewById<TextView>(R.id.tv_forget_psw)
        toolBar!!.setOnBackClickListener { finish() }
        forgetPswView!!.setOnClickListener(this)
    }

    /**
     * Shows a progress dialog, then asks the account service to reset the password. The result is
     * cast to a Flowable and composed with bindToLifecycle before subscribing.
     */
    fun requestReset(email: String, psw: String) {
        showDialog()
        (mAccountServices?.forgetPassword(email, psw, "0") as Flowable<ForgetPswBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<ForgetPswBean?>() {
                override fun onSuccess(memberInfoEntity: ForgetPswBean?) {
                    dismissDialog()
                    // The server message appears in a centered popup; it is empty if the bean or
                    // its message is null. The popup's button dismisses it and finishes the
                    // activity.
                    ValvoDexNewUIPopWindow(
                        this@ForgetPswActivity,
                        PopWindowType.ContentBtnPopWindow(
                            memberInfoEntity?.getMessage() ?: "",
                            "",
                            getString(R.string.str_turn_back),
                            { popWindow ->
                                popWindow.dismiss()
                                finish()
                                Unit
                            },
                            PopWindowPar(Gravity.CENTER, false),
                            null
                        )
                    ).showPopWindow()
                }

                // Both outcomes dismiss the dialog first. Here the error message is shown, or
                // blank text if it is null.
                override fun onError(e: ResponseThrowable?) {
                    dismissDialog()
                    setErrorVisible(true)
                    errorTips!!.text = e?.getErrorMsg() ?: ""
                }
            })
    }

    fun setErrorVisible(isVisible: Boolean) {
        errorTips!!.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * Fails when the trimmed confirmation is non-empty and rejected by
     * StringUtils.isValidPassword, or when both fields are non-empty and differ. Empty fields
     * pass: a first password of "abc" with an empty confirmation returns true and hides errorTips.
     */
    fun checkPasswords(): Boolean {
        val pwdStr: String = pswEdit!!.getText().toString().trim()
        val pwdAgainStr: String = pswAgainEdit!!.getText().toString().trim()
        if (pwdAgainStr.length > 0 && !StringUtils.isValidPassword(pwdAgainStr)) {
            setErrorVisible(true)
            errorTips!!.text =
                getString(R.string.reset_psw_tip)
            return false
        } else if (pwdAgainStr.length > 0 && pwdStr.length > 0 && pwdAgainStr != pwdStr) {
            setErrorVisible(true)
            errorTips!!.text =
                getString(R.string.register_email_psw_inconsistent)
            return false
        }
        setErrorVisible(false)
        errorTips!!.setVisibility(View.GONE)
        return true
    }

    /**
     * An empty email passes. Only a non-empty value rejected by RegexUtils.isEmail shows the
     * format error. A pass also hides any message that is already showing.
     */
    fun checkEmail(): Boolean {
        val emailStr: String = emailEdit!!.getText().toString().trim()
        if (emailStr.length > 0 && !RegexUtils.isEmail(emailStr)) {
            setErrorVisible(true)
            errorTips!!.text =
                getString(R.string.register_email_format_error)
            return false
        }
        setErrorVisible(false)
        return true
    }

    /**
     * Checks the first field, and only if it passes does it go on to checkPasswords. An invalid
     * first password therefore keeps its own tip instead of the mismatch message.
     */
    fun checkPassword(): Boolean {
        var isPassed = true
        val pwdStr: String = pswEdit!!.getText().toString().trim()
        if (pwdStr.length > 0 && !StringUtils.isValidPassword(pwdStr)) {
            setErrorVisible(true)
            errorTips!!.text =
                getString(R.string.reset_psw_tip)
            isPassed = false
        } else {
            setErrorVisible(false)
        }
        if (isPassed) {
            isPassed = checkPasswords()
        }
        return isPassed
    }

    /**
     * The checks short-circuit in the order email, password, confirmation, so the first failure's
     * message stays visible. For example, a bad email shows the format error and no password check
     * runs.
     */
    override fun onClick(v: View?) {
        if (R.id.tv_forget_psw == v?.id) {
            setErrorVisible(false)
            if (checkEmail() && checkPassword() && checkPasswords()) {
                // The fields are read and trimmed again, matching what the checks saw. The
                // password is RSA-encrypted with the public key from UserLoginData; the email is
                // sent as typed.
                val emailStr: String = emailEdit!!.getText().toString().trim()
                val pwdStr: String = pswEdit!!.getText().toString().trim()
                requestReset(
                    emailStr,
                    RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), pwdStr)
                )
            }
        }
    }
}
