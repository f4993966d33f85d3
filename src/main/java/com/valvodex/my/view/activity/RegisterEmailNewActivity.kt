/*
 * Email registration screen. Edits to the three input fields turn the register button on or off. A
 * click runs the validators in order (email, password, match), then a region check and a
 * privacy-consent check, before sending the request. The password is RSA-encrypted with the stored
 * public key, and a second value built from the password, a timestamp and the email is
 * DES-encrypted and sent as the csrf argument. Outside the Chinese region, the toolbar's right
 * text and cb let the user pick a region and a receive option; onResume loads the picked region
 * into language, which onClick reads.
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
import com.base.valvodex.utils.DesUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulNewEditText
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.valvodex.model.my.RegisterBean
import com.valvodex.my.R
import com.valvodex.my.view.dialog.PrivacyPopWindow
import com.valvodex.my.view.weight.CommonPrivacyLayout
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.logger.Logger
import kotlin.jvm.JvmField

/**
 * 邮箱注册界面
 */
@Route(path = "/my/activities/RegisterEmailNewActivity", name = "邮箱注册页")
class RegisterEmailNewActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>?, BaseModel?>?>(),
    View.OnClickListener {

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView and used only by registerAccount
     * to send the registration request.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    private lateinit var toolbar: ComToolBar
    private lateinit var edEmail: PowerfulNewEditText
    private lateinit var edPsw: PowerfulNewEditText
    private lateinit var edPswAgain: PowerfulNewEditText
    private lateinit var tvErrorTips: TextView
    private lateinit var cb: CheckBox
    private lateinit var tvRegisterEmailPsw: RoundTextView
    private lateinit var layoutPrivacy: CommonPrivacyLayout
    /**
     * -1 means no region has been loaded yet; onResume overwrites it from LanguageUtils, and
     * onClick treats -1 plus an unset LanguageUtils region as a reason to open the region picker.
     */
    private var language = -1

    override fun getLayoutId(): Int = R.layout.activity_register_email_new

    override fun getView(): BaseView<Any?>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Injection runs first so mAccountServices is ready before any click can reach
        // registerAccount.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        edEmail = findViewById(R.id.ed_email)
        edPsw = findViewById(R.id.ed_psw)
        edPswAgain = findViewById(R.id.ed_psw_again)
        tvErrorTips = findViewById(R.id.tv_error_tips)
        cb = findViewById(R.id.cb)
        tvRegisterEmailPsw = findViewById(R.id.tv_register_email_psw)
        layoutPrivacy = findViewById(R.id.layout_privacy)
        toolbar.setOnBackClickListener {
            finish()
        }
        // The region selector only exists when the region is not Chinese; otherwise onResume hides
        // the right toolbar text.
        if (isRegionSelectable()) {
            setupToolbarRegion()
        }
        tvRegisterEmailPsw.setOnClickListener(this)
    }

    override fun onEvent() {
        // cb follows the same region rule as the toolbar selector, so its state only matters in
        // the non-Chinese branch of registerAccount calls.
        cb.setVisibleState(isRegionSelectable())
        edEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        edPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        edPswAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
    }

    private fun updateRegisterButton() {
        // Trimmed text is tested, so a field holding only spaces counts as empty and keeps the
        // button disabled; setEnabled(false) also stops onClick from firing.
        val enabled = edEmail.text.toString().trim().isNotEmpty() &&
                edPsw.text.toString().trim().isNotEmpty() &&
                edPswAgain.text.toString().trim().isNotEmpty()
        tvRegisterEmailPsw.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(if (enabled) R.color.c_000000 else R.color.c_c2c3c6)
        )
        tvRegisterEmailPsw.setTextColor(
            ContextCompatUtils.getColor(if (enabled) R.color.c_fff000 else R.color.c_f5f3c7)
        )
        // Stroke width 1 shows an outline only in the enabled style.
        tvRegisterEmailPsw.delegate.setStrokeWidth(if (enabled) 1 else 0)
        tvRegisterEmailPsw.setEnabled(enabled)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs when the user comes back from CountryRegionActivity, so a region
        // picked there is loaded into language and shown in the toolbar.
        if (isRegionSelectable()) {
            initLanguage()
            updateRegionText(language)
        } else {
            toolbar.titRightTv?.setVisibility(View.GONE)
            cb.setVisibleState(false)
        }
    }

    private fun initLanguage() {
        // language keeps its previous value when the region is unset or getRegion returns -1.
        if (!LanguageUtils.isRegionUnset()) {
            val region = LanguageUtils.getRegion()
            if (region != -1) {
                language = region
            }
        }
    }

    private fun setupToolbarRegion() {
        toolbar.getTitRightTv()?.apply {
            setVisibility(View.VISIBLE)
            setText(R.string.select_region)
            setTextColor(ContextCompatUtils.getColor(R.color.c_000000))
            setTextSize(14.0f)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toolbar_goto_new, 0)
            setCompoundDrawablePadding(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2))
            // Tapping the right toolbar text opens the same region picker that onClick falls back
            // to.
            setTriggerClick {
                openCountryRegion()
            }
        }
        LanguageUtils.isRegionUnset()
    }

    private fun isRegionSelectable(): Boolean = !LanguageUtils.isChineseRegion()

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_register_email_psw) {
            // && short-circuits, so only the first failing check writes its message to
            // tvErrorTips; each check that passes hides the tips again.
            if (checkEmail() && checkPassword() && checkPasswordMatch()) {
                // Submission goes ahead when the region is Chinese, when LanguageUtils already has
                // a region, or when language was set; for example, a non-Chinese user with an
                // unset region and language -1 is sent to the region picker instead.
                if (!isRegionSelectable() || !LanguageUtils.isRegionUnset() || language != -1) {
                    val email = edEmail.text.toString().trim()
                    val password = edPsw.text.toString().trim()

                    // The server gets the password encrypted with the public key held in
                    // UserLoginData.
                    val rsePsw = RSAUtils.encryptWithPublicKey(
                        UserLoginData.getPublicKey(), password
                    )
                    // The csrf value comes from "pwd_" plus the password and "<millis>_<email>",
                    // passed to DesUtils.encrypt, so it changes on every click.
                    val toldPsw = "pwd_$password"
                    val tStamp = "${System.currentTimeMillis()}"
                    val newTimeStamp = "${tStamp}_${email}"
                    val encPsw = DesUtils.encrypt(toldPsw, newTimeStamp)

                    // An unticked privacy box opens the consent popup; its confirm listener
                    // repeats the encryption and submits, so this click ends here.
                    if (!layoutPrivacy.isChecked()) {
                        showPrivacyPopWindow()
                        return
                    }

                    if (LanguageUtils.isChineseRegion()) {
                        registerAccount(email, rsePsw, encPsw)
                    } else {
                        // receive is 1 when cb is unchecked and 0 when checked; the Chinese branch
                        // above relies on the default 0.
                        registerAccount(email, rsePsw, encPsw, if (!cb.isChecked) 1 else 0)
                    }
                } else {
                    openCountryRegion()
                }
            }
        }
    }

    private fun showPrivacyPopWindow() {
        // On confirm, the privacy box is ticked so later clicks skip the popup, and the values are
        // rebuilt with a fresh timestamp rather than reusing those from onClick.
        PrivacyPopWindow(this).setConfirmListener {
            Logger.d("showAgreePopWindow region = $it")
            layoutPrivacy.setCheckBoxStatue(true)
            val email = edEmail.text.toString().trim()
            val password = edPsw.text.toString().trim()

            val rsePsw = RSAUtils.encryptWithPublicKey(
                UserLoginData.getPublicKey(), password
            )
            val toldPsw = "pwd_$password"
            val tStamp = "${System.currentTimeMillis()}"
            val newTimeStamp = "${tStamp}_${email}"
            val encPsw = DesUtils.encrypt(toldPsw, newTimeStamp)
            if (LanguageUtils.isChineseRegion()) {
                registerAccount(email, rsePsw, encPsw)
            } else {
                registerAccount(email, rsePsw, encPsw, if (!cb.isChecked) 1 else 0)
            }
        }.showPopupWindow()
    }

    private fun openCountryRegion() {
        // The key_come_from_login flag is set to true for the region screen.
        ARouter.getInstance().build("/my/activities/CountryRegionActivity")
            .withBoolean("key_come_from_login", true)
            .navigation()
    }

    private fun updateRegionText(language: Int) {
        // Only 4 and 5 change the label (other_area and europe_region strings); any other value,
        // including -1, leaves the select_region text set in setupToolbarRegion.
        when (language) {
            4 -> {
                toolbar.getTitRightTv()?.let {
                    it.text = getString(R.string.other_area)
                }
            }
            5 -> {
                toolbar.getTitRightTv()?.let {
                    it.text = getString(R.string.europe_region)
                }
            }
        }
    }

    private fun checkPasswordMatch(): Boolean {
        val psw = edPsw.text.toString().trim()
        val pswAgain = edPswAgain.text.toString().trim()
        // A mismatch is only reported when both fields have text; empty fields are already
        // rejected by checkPassword, which onClick runs first.
        if ((pswAgain.isNotEmpty() && psw.isNotEmpty()) && (pswAgain != psw)) {
            setErrorTipsVisible(true)
            tvErrorTips.text = getString(R.string.register_email_psw_inconsistent)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    private fun checkEmail(): Boolean {
        val email = edEmail.text.toString().trim()
        // An empty address and a malformed one get different messages; RegexUtils.isEmail decides
        // the format.
        if (email.length == 0) {
            setErrorTipsVisible(true)
            tvErrorTips.text = getString(R.string.register_email_empty_error)
            return false
        } else if (email.isNotEmpty() && !RegexUtils.isEmail(email)) {
            setErrorTipsVisible(true)
            tvErrorTips.text = getString(R.string.register_email_format_error)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    private fun checkPassword(): Boolean {
        val psw = edPsw.text.toString().trim()
        val pswAgain = edPswAgain.text.toString().trim()
        // Both password fields must be non-empty (reusing the register_email_empty_error string)
        // and pass StringUtils.isValidPassword; checking both means a mismatched second entry can
        // fail here before checkPasswordMatch runs.
        if (psw.isEmpty() || pswAgain.isEmpty()) {
            setErrorTipsVisible(true)
            tvErrorTips.text = getString(R.string.register_email_empty_error)
            return false
        } else if (!StringUtils.isValidPassword(psw) || !StringUtils.isValidPassword(pswAgain)) {
            setErrorTipsVisible(true)
            tvErrorTips.text = getString(R.string.reset_psw_tip)
            return false
        }
        setErrorTipsVisible(false)
        return true
    }

    private fun setErrorTipsVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so hidden tips take no layout space.
        tvErrorTips.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the loading dialog, then sends mail, the RSA-encrypted password, "0", receive and csrf
     * through mAccountServices.register; bindToLifecycle ties the subscription to this activity's
     * lifecycle.
     */
    fun registerAccount(
        mail: String,
        encryptByPublicKey: String,
        csrf: String,
        receive: Int = 0
    ) {
        showDialog()

        (mAccountServices?.register(
            mail,
            encryptByPublicKey, "0",
            receive,
            csrf
        ) as Flowable<RegisterBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<RegisterBean?>() {
            override fun onSuccess(t: RegisterBean?) {
                setErrorTipsVisible(false)
                // On success, a centered popup shows the server's message (empty if absent) with a
                // back button.
                val contentOneBtnNewPopWindow = PopWindowType.ContentOneBtnNewPopWindow(
                    t?.message ?: "",
                    getString(R.string.str_turn_back),
                    { it: BasePopupView ->
                        it.dismiss()
                        // Closing the popup also finishes the screen, returning the user to where
                        // registration started.
                        finish()
                    },
                    PopWindowPar(Gravity.CENTER, false),
                    null,
                )
                ValvoDexNewUIPopWindow(this@RegisterEmailNewActivity, contentOneBtnNewPopWindow).showPopWindow()
                dismissDialog()
            }

            override fun onError(ex: ResponseThrowable?) {
                // On failure, the dialog is dismissed and the server's ErrorMsg appears in the
                // shared error tips, or empty text if it is null.
                dismissDialog()
                setErrorTipsVisible(true)
                tvErrorTips.text = ex?.ErrorMsg ?: ""
            }
        })

    }
}
