/*
 * Runs the email sign-up screen. onInitView binds the views, injects the router fields and sets up
 * the toolbar and agreement links. onEvent adds text watchers that turn the register button on or
 * off. A click then checks the region, validates the fields in order, RSA-encrypts the password,
 * requires the agreement box and sends the request through AccountServices. The region field and
 * the shared errorTips label are state that several methods read and write, and region handling
 * runs only when the app is not on the China server.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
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
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulEditText
import com.base.baseus.widget.popwindow.RegionChoicePopWindow
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.RegionChangeBean
import com.valvodex.model.my.RegisterBean
import com.valvodex.my.R
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

/**
 * Registers the activity with ARouter under this path, so other modules can open it by that string
 * without a compile-time reference to the class.
 */
@Route(path = "/my/activities/RegisterEmailActivity", name = "邮箱注册页")
class RegisterEmailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {

    private lateinit var toolbar: ComToolBar
    private lateinit var emailLayout: RoundRelativeLayout
    private lateinit var emailEditText: PowerfulEditText
    private lateinit var passwordLayout: RoundRelativeLayout
    private lateinit var passwordEditText: PowerfulEditText
    private lateinit var confirmPasswordLayout: RoundRelativeLayout
    private lateinit var confirmPasswordEditText: PowerfulEditText
    private lateinit var errorTips: TextView
    private lateinit var checkBox: CheckBox
    private lateinit var protocolCheckBox: CheckBox
    private lateinit var protocolPrivacyTextView: TextView
    private lateinit var registerButton: RoundTextView
    private var userAgreementListener: View.OnClickListener? = null
    private var privacyPolicyListener: View.OnClickListener? = null
    /**
     * Holds the region chosen or loaded on this screen, with -1 meaning none yet. onRegionSelected
     * and loadSavedRegion write it, while onClick and showRegionPicker read it.
     */
    private var region = -1

    /**
     * Filled by ARouter.inject in onInitView, so it is null before that call. sendRegisterRequest
     * reaches it only through a safe call.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    /**
     * Stores the listener in the field. setupProtocolText assigns the same field and passes its
     * current value into the link text, so a value set here before onInitView is replaced.
     */
    fun setL1(listener: View.OnClickListener?) {
        userAgreementListener = listener
    }

    fun setL2(listener: View.OnClickListener?) {
        privacyPolicyListener = listener
    }

    /**
     * Returning null means no presenter view is attached, so the screen talks to the account
     * service directly.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_email
    }

    override fun onInitView(bundle: Bundle?) {
        // Injection must come before any click can reach sendRegisterRequest, because it fills
        // mAccountServices.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        emailLayout = findViewById(R.id.rrl_email)
        emailEditText = findViewById(R.id.ed_email)
        passwordLayout = findViewById(R.id.rrl_psw)
        passwordEditText = findViewById(R.id.ed_psw)
        confirmPasswordLayout = findViewById(R.id.rrl_psw_again)
        confirmPasswordEditText = findViewById(R.id.ed_psw_again)
        errorTips = findViewById(R.id.tv_error_tips)
        checkBox = findViewById(R.id.cb)
        protocolCheckBox = findViewById(R.id.cb_protocal)
        protocolPrivacyTextView = findViewById(R.id.tv_protocol_privacy)
        registerButton = findViewById(R.id.tv_register_email_psw)

        toolbar.setOnBackClickListener { view -> this.onBackClicked(view) }
        // Only overseas mode gets the region button in the toolbar; on the China server the
        // toolbar's right text is never set up.
        if (isOverseasMode()) {
            setupRegionSwitch()
        }
        registerButton.setOnClickListener(this)
        setupProtocolText()
        styleCheckBox(protocolCheckBox)
        styleCheckBox(checkBox)
    }

    /**
     * Rereads the stored region each time the screen comes back to the front and refreshes the
     * toolbar label. Only regions 4 and 5 change the text.
     */
    override fun onResume() {
        super.onResume()
        if (isOverseasMode()) {
            loadSavedRegion()
            updateRegionToolbarText(region)
        }
    }

    override fun onEvent() {
        // The optional checkbox is visible only in overseas mode, matching onClick, which reads it
        // only off the China server.
        checkBox.setVisibleState(isOverseasMode())
        // All three watchers call updateRegisterButton after every edit, so the button's state
        // always follows the current text of the three fields.
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        confirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
    }

    override fun onClick(v: View?) {
        // Only the register button is registered with this listener in onInitView; the id check
        // guards against any other view.
        if (v == null || v.id != R.id.tv_register_email_psw) {
            return
        }
        // A region is required only when none is stored and none was picked on this screen. If
        // either is present, registration goes ahead.
        if (isOverseasMode() && LanguageUtils.isRegionUnset() && region == -1) {
            ToastUtils.show(R.string.select_region_tips)
            return
        }
        // The || chain stops at the first failure, so only that validator's message shows. For
        // example, an empty email shows the empty-email error and the password checks never run.
        if (!validateEmail() || !validatePasswordsFilled() || !validatePasswordsMatch()) {
            return
        }
        val email = emailEditText.text.toString().trim()
        // Encrypts the trimmed password with the public key from UserLoginData. This runs before
        // the agreement check, so an unchecked box still costs one encryption before returning.
        val encryptedPassword = RSAUtils.encryptWithPublicKey(
            UserLoginData.getPublicKey(),
            passwordEditText.text.toString().trim()
        )
        if (!protocolCheckBox.isChecked) {
            ToastUtils.show(R.string.pls_agree_protocal)
            return
        }
        // isOverseasMode is the negation of this test, so the else branch is the overseas path,
        // where the receive flag comes from the optional checkbox. The China path uses the default
        // receive value of 0.
        if (LanguageUtils.isChinaServer()) {
            sendRegisterRequest(email, encryptedPassword)
        } else {
            // The optional checkbox left unchecked sends 1
            sendRegisterRequest(email, encryptedPassword, if (checkBox.isChecked) 0 else 1)
        }
    }

    /**
     * Leaves the field unchanged when nothing is stored or the stored value is -1, so a region
     * picked earlier on this screen is kept.
     */
    private fun loadSavedRegion() {
        if (!LanguageUtils.isRegionUnset()) {
            val savedRegion = LanguageUtils.getRegion()
            if (savedRegion != -1) {
                region = savedRegion
            }
        }
    }

    /**
     * Turns the toolbar's right text into a region button with an arrow icon. If no region is
     * stored, it opens the picker right away during onInitView.
     */
    private fun setupRegionSwitch() {
        toolbar.getTitRightTv()?.apply {
            visibility = View.VISIBLE
            setText(R.string.select_region)
            setTextColor(ContextCompatUtils.getColor(R.color.c_3d3f40))
            textSize = 14f
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toolbar_goto, 0)
            compoundDrawablePadding = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2)
            setTriggerClick { onRegionSwitchClicked(it) }
        }
        if (LanguageUtils.isRegionUnset()) {
            showRegionPicker()
        }
    }

    private fun onRegionSwitchClicked(view: TextView) {
        showRegionPicker()
    }

    /**
     * The sentence is built by inserting the two names into the format string. The same two
     * strings are then passed as the spans to highlight, so each link covers exactly the inserted
     * text and clicks route to the matching listener.
     */
    private fun setupProtocolText() {
        userAgreementListener = View.OnClickListener { openUserAgreement(it) }
        privacyPolicyListener = View.OnClickListener { openPrivacyPolicy(it) }
        val userAgreement = getString(R.string.str_user_agreement)
        val privacyPolicy = getString(R.string.str_privacy_policy)
        StringUtils.setHighlightLinks(
            protocolPrivacyTextView,
            getString(R.string.protocol_privacy, userAgreement, privacyPolicy),
            userAgreement,
            userAgreementListener,
            privacyPolicy,
            privacyPolicyListener,
            ContextCompatUtils.getColor(R.color.c_999999),
            ContextCompatUtils.getColor(R.color.c_000000)
        )
    }

    /**
     * Opens the shared WebViewActivity through the router with a title, a URL from H5LinkUtil for
     * this context, and the fixed-title flag set.
     */
    private fun openUserAgreement(view: View) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_user_agreement))
            .withString("p_webview_url", H5LinkUtil.userAgreementUrlFor(this))
            .withBoolean("p_h5_fixed_tit", true)
            .navigation()
    }

    private fun openPrivacyPolicy(view: View) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_privacy_policy))
            .withString("p_webview_url", H5LinkUtil.privacyPolicyUrlFor(this))
            .withBoolean("p_h5_fixed_tit", true)
            .navigation()
    }

    /**
     * Overseas mode is defined only as not being on the China server; there is no separate
     * setting.
     */
    private fun isOverseasMode(): Boolean {
        return !LanguageUtils.isChinaServer()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun setErrorTipsVisible(isVisible: Boolean) {
        errorTips.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Preselects the current region in the picker only when one is stored and the field is set, so
     * a first-time user sees no preselection.
     */
    private fun showRegionPicker() {
        val popWindow = RegionChoicePopWindow(this)
            .setOnRegionListener { selectedRegion -> onRegionSelected(selectedRegion) }
        if (!LanguageUtils.isRegionUnset() && region != -1) {
            popWindow.selectRegion(region)
        }
        popWindow.showPopupWindow()
    }

    private fun onRegionSelected(selectedRegion: Int) {
        // The field is assigned before the -1 check, so a -1 from the picker clears any earlier
        // choice without saving anything.
        region = selectedRegion
        if (region == -1) {
            return
        }
        LanguageUtils.setRegion(region)
        // Saves the choice, then posts RegionChangeBean on the default EventBus so other
        // subscribers can react. Region 1 hides the switch; any other value goes to
        // updateRegionToolbarText, which changes text only for 4 or 5.
        EventBus.getDefault().post(RegionChangeBean())
        if (region == 1) {
            toolbar.getTitRightTv()?.visibility = View.GONE
        } else {
            updateRegionToolbarText(region)
        }
    }

    /**
     * The parameter shadows the field of the same name. Values other than 4 and 5 leave the
     * current label as it is.
     */
    private fun updateRegionToolbarText(region: Int) {
        when (region) {
            4 -> toolbar.getTitRightTv()?.text = getString(R.string.other_area)
            5 -> toolbar.getTitRightTv()?.text = getString(R.string.europe_region)
        }
    }

    private fun validateEmail(): Boolean {
        val email = emailEditText.text.toString().trim()
        if (email.isEmpty()) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_empty_error)
            return false
        }
        if (email.isNotEmpty() && !RegexUtils.isEmail(email)) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_format_error)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    /**
     * Missing fields reuse the empty-field message; then StringUtils.isValidPassword must accept
     * both fields. On success it hides errorTips, which may clear a message from an earlier check.
     */
    private fun validatePasswordsFilled(): Boolean {
        val password = passwordEditText.text.toString().trim()
        val confirmPassword = confirmPasswordEditText.text.toString().trim()
        if (password.isEmpty() || confirmPassword.isEmpty()) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_empty_error)
            return false
        }
        if (!StringUtils.isValidPassword(password) || !StringUtils.isValidPassword(confirmPassword)) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.reset_psw_tip)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    /**
     * Compares only when both fields are non-empty. On the onClick path validatePasswordsFilled
     * has already ensured that, so here it reduces to an equality test of the trimmed values.
     */
    private fun validatePasswordsMatch(): Boolean {
        val password = passwordEditText.text.toString().trim()
        val confirmPassword = confirmPasswordEditText.text.toString().trim()
        if (confirmPassword.isNotEmpty() && password.isNotEmpty() && confirmPassword != password) {
            setErrorTipsVisible(true)
            errorTips.text = getString(R.string.register_email_psw_inconsistent)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    /**
     * Enables the button only when all three trimmed fields are non-empty. For example, an email
     * of "   " trims to empty and keeps the button grey. Format and match checks wait until the
     * click.
     */
    private fun updateRegisterButton() {
        val hasEmail = emailEditText.text.toString().trim().isNotEmpty()
        val hasPassword = passwordEditText.text.toString().trim().isNotEmpty()
        val hasConfirmedPassword = confirmPasswordEditText.text.toString().trim().isNotEmpty()
        val isEnabled = hasEmail && hasPassword && hasConfirmedPassword
        registerButton.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(if (isEnabled) R.color.c_FFE800 else R.color.c_e8e8e8)
        )
        registerButton.setTextColor(
            ContextCompatUtils.getColor(if (isEnabled) R.color.c_111113 else R.color.c_999999)
        )
        // The stroke appears only in the enabled style, with width 1 against 0 when disabled.
        registerButton.delegate.setStrokeWidth(if (isEnabled) 1 else 0)
        registerButton.setEnabled(isEnabled)
    }

    /**
     * receive defaults to 0, which is the value the China branch of onClick relies on.
     * bindToLifecycle ties the subscription to this activity's lifecycle, and the progress dialog
     * shown first is dismissed in both callbacks.
     */
    private fun sendRegisterRequest(mail: String, encryptByPublicKey: String, receive: Int = 0) {
        showDialog()
        (mAccountServices?.register(mail, encryptByPublicKey, "0", receive, null) as Flowable<RegisterBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<RegisterBean?>() {
                // On success, shows the server message in a centred popup whose single button
                // dismisses it and closes this screen.
                override fun onSuccess(t: RegisterBean?) {
                    setErrorTipsVisible(false)
                    val popWindowPar = PopWindowPar(Gravity.CENTER, false)
                    ValvoDexNewUIPopWindow(
                        this@RegisterEmailActivity,
                        PopWindowType.ContentBtnPopWindow(
                            t?.message ?: "",
                            "",
                            getString(R.string.str_turn_back),
                            { popupView ->
                                popupView.dismiss()
                                this@RegisterEmailActivity.finish()
                            },
                            popWindowPar,
                            null
                        )
                    ).show()
                    dismissDialog()
                }

                // On failure, the server's ErrorMsg goes into the shared error label, falling back
                // to empty text.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    setErrorTipsVisible(true)
                    errorTips.text = ex?.ErrorMsg ?: ""
                }
            })
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set by hand to
     * a 16dp square first. The 12dp padding separates the box from its label.
     */
    private fun styleCheckBox(checkBox: CheckBox) {
        val drawable = ContextCompatUtils.getDrawable(R.drawable.cb_check_bg_new)
        val dimen = R.dimen.dp16
        drawable.setBounds(
            0,
            0,
            ContextCompatUtils.getDimensionPixelSize(dimen),
            ContextCompatUtils.getDimensionPixelSize(dimen)
        )
        checkBox.setCompoundDrawables(drawable, null, null, null)
        checkBox.compoundDrawablePadding = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp12)
    }
}
