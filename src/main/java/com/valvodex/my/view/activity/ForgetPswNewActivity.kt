/*
 * Password reset screen where the user enters an email and a new password twice. onInitView binds
 * the views and must run ARouter injection first so that mAccountServices is set. onEvent adds
 * text watchers that enable the submit button only while all three fields are non-empty. onClick
 * then checks the email, the password format and the password match, in that order. All checks
 * share the single errorTips view. When they pass, the password is encrypted and sent through
 * AccountServices. On success a popup closes the screen; on failure the server message goes into
 * errorTips.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.EditTextUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulNewEditText
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.my.ForgetPswBean
import com.valvodex.my.R
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView

import io.reactivex.rxjava3.core.Flowable

import kotlin.jvm.JvmField

/**
 * Description:重置密码
 * @Route 同类的Activity的第一个String类型参数为Route名称 ，第二个String类型参数为Path，务必不要重复
 */
@Route(name = "重置密码", path = "/my/activities/ForgetPswNewActivity")
class ForgetPswNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener {
    /**
     * All view fields are lateinit and assigned in onInitView, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolBar: ComToolBar
    private lateinit var emailLayout: RoundRelativeLayout
    private lateinit var emailInput: PowerfulNewEditText
    private lateinit var passwordLayout: RoundRelativeLayout
    private lateinit var passwordInput: PowerfulNewEditText
    private lateinit var passwordAgainLayout: RoundRelativeLayout
    private lateinit var passwordAgainInput: PowerfulNewEditText
    /**
     * The validators and the network error callback all write to this one view, so its visibility
     * and text come from whichever of them ran last.
     */
    private lateinit var errorTips: TextView
    private lateinit var forgetPswButton: RoundTextView

    /**
     * 使用ARouter进行向外提供App内部服务时，在成员变量上添加为Autowired注解 , Autowired注解下的类一定要公布给外部 , 否则无法进行依赖注入进行使用
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    /**
     * Disabled means a grey background, no stroke, pale text and isEnabled false. The last setting
     * blocks clicks, so onClick only runs while updateButtonState sees all three fields filled.
     */
    private fun setForgetButtonEnabled(isEnable: Boolean) {
        forgetPswButton.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (isEnable) R.color.c_000000 else R.color.c_c2c3c6
            )
        )
        forgetPswButton.delegate.setStrokeWidth(if (isEnable) 1 else 0)
        forgetPswButton.setTextColor(
            ContextCompatUtils.getColor(
                if (isEnable) R.color.c_fff000 else R.color.c_f5f3c7
            )
        )
        forgetPswButton.isEnabled = isEnable
    }

    private fun setErrorTipsVisible(isVisible: Boolean) {
        errorTips.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Empty fields pass this check. The confirmation format is tested before equality, and
     * equality is only compared when both fields are non-empty. For example, psw "abc12345" with
     * an empty confirmation returns true. A well-formed confirmation that differs by one character
     * shows the inconsistent message and returns false.
     */
    private fun validatePasswordFields(): Boolean {
        val psw = passwordInput.text.toString().trim()
        val pswAgain = passwordAgainInput.text.toString().trim()

        val hasPswAgain = pswAgain.isNotEmpty()
        val hasPsw = psw.isNotEmpty()

        val isPswAgainValid = !hasPswAgain || StringUtils.isValidPassword(pswAgain)
        if (!isPswAgainValid) {
            setErrorTipsVisible(true)
            errorTips.text =  getString(R.string.reset_psw_tip)
            return false
        }

        val isPswEqual = !hasPswAgain || !hasPsw || pswAgain == psw
        if (!isPswEqual) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_psw_inconsistent)
            return false
        }

        setErrorTipsVisible(false)
        errorTips.visibility = View.GONE
        return true
    }

    /**
     * An empty email counts as valid here. The submit button stays disabled while it is empty, so
     * the format check only matters for typed text.
     */
    private fun isEmailValid(): Boolean {
        val email = emailInput.text.toString().trim()
        val isEmailValid = email.isEmpty() || RegexUtils.isEmail(email)

        if (!isEmailValid) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_format_error)
            return false
        }

        setErrorTipsVisible(false)
        return true
    }

    /**
     * The && short-circuits, so validatePasswordFields runs only when the first password is well
     * formed. That call may show errorTips again after the else branch hid it.
     */
    private fun validatePasswordFormat(): Boolean {
        val psw = passwordInput.text.toString().trim()
        val hasPsw = psw.isNotEmpty()
        val isPswValid = !hasPsw || StringUtils.isValidPassword(psw)

        if (!isPswValid) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.reset_psw_tip)
        } else {
            setErrorTipsVisible(false)
        }

        return isPswValid && validatePasswordFields() // 正确分支才校验
    }

    /**
     * The loading dialog is shown before the provider is checked. If mAccountServices is null, the
     * elvis returns without subscribing to anything.
     */
    private fun resetPassword(email: String, password: String) {
        showDialog()
        var loginSubscribe: Flowable<ForgetPswBean> =
            mAccountServices?.forgetPassword(email, password, "0") as Flowable<ForgetPswBean>?
                ?: return
        loginSubscribe.compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<ForgetPswBean>() {
                // The server message, or empty text if the body is null, appears in a centered
                // single-button popup. Its button dismisses the popup and finishes this activity.
                override fun onSuccess(t: ForgetPswBean?) {
                    dismissDialog()
                    val contentOneBtnNewPopWindow = PopWindowType.ContentOneBtnNewPopWindow(
                        t?.message ?: "",
                        getString(R.string.str_turn_back),
                        { basePopupView ->
                            basePopupView.dismiss()
                            finish()
                        },
                        PopWindowPar(Gravity.CENTER, false, false)
                    )
                    ValvoDexNewUIPopWindow(
                        this@ForgetPswNewActivity,
                        contentOneBtnNewPopWindow
                    ).showPopWindow()
                }

                // A null exception or errorMsg leaves errorTips visible but with empty text.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    setErrorTipsVisible(true)
                    errorTips.text = ex?.errorMsg ?: ""
                }
            })
    }

    /**
     * This checks only for non-empty text after trimming; format rules are enforced later in
     * onClick.
     */
    private fun updateButtonState() {
        val email = emailInput.text.toString().trim()
        val psw = passwordInput.text.toString().trim()
        val pswAgain = passwordAgainInput.text.toString().trim()
        setForgetButtonEnabled(email.isNotEmpty() && psw.isNotEmpty() && pswAgain.isNotEmpty())
    }


    override fun getView(): BaseView<*>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_forget_psw_new
    }

    override fun onInitView(bundle: Bundle) {
        // This must come before any use of mAccountServices, because the generated syringe class
        // fills that field during inject.
        ARouter.getInstance().inject(this)
        toolBar = findViewById(R.id.toolbar)
        emailLayout = findViewById(R.id.rrl_email)
        emailInput = findViewById(R.id.ed_email)
        passwordLayout = findViewById(R.id.rrl_psw)
        passwordInput = findViewById(R.id.ed_psw)
        passwordAgainLayout = findViewById(R.id.rrl_psw_again)
        passwordAgainInput = findViewById(R.id.ed_psw_again)
        errorTips = findViewById(R.id.tv_error_tips)
        forgetPswButton = findViewById(R.id.tv_forget_psw)
        toolBar.setBackClickListener { finish() }
        forgetPswButton.setOnClickListener(this)
    }

    /**
     * 点击事件
     *
     * @param v 点击事件View
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_forget_psw -> { //重置
                // Hiding the previous error first means a stale message from an earlier attempt is
                // not left on screen if the checks now pass.
                setErrorTipsVisible(false)

                if (!isEmailValid()) {
                    // 邮箱格式错误，直接返回
                    return
                }
                if (!validatePasswordFormat()) {
                    // 密码格式错误，直接返回
                    return
                }
                if (!validatePasswordFields()) {
                    // 两次密码不一致，直接返回
                    return
                }
                val email: String = emailInput.text.toString().trim()
                val pwd: String = passwordInput.text.toString().trim()
                // Only the password is encrypted, using the public key held by UserLoginData; the
                // trimmed email is sent as plain text.
                resetPassword(email, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), pwd))
            }

            else -> {

            }
        }
    }

    override fun onEvent() {
        // The watchers below also call updateButtonState after every edit of each field, so the
        // button style tracks all three inputs.
        EditTextUtils.bindEnabledOnThreeInputs(
            this,
            emailInput,
            passwordInput,
            passwordAgainInput,
            forgetPswButton
        )

        // afterTextChanged is used so the field text already holds the edit when the button state
        // is recomputed.
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateButtonState()
            }
        })

        // 密码
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateButtonState()
            }
        })

        // 确认密码
        passwordAgainInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateButtonState()
            }
        })
    }


}
