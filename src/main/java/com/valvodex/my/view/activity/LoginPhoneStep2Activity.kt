/*
 * Shows the second step of phone login: the masked number passed in the intent, a countdown line,
 * and a code input that controls a confirm button. onInitView does all the wiring. It starts a
 * 60-count timer on the shared CountDownManager instance, and that instance's callback rewrites
 * the countdown text on each tick. The input listener keeps the button greyed and disabled until
 * every code cell is filled.
 */
package com.valvodex.my.view.activity

import com.valvodex.my.R
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.CountDownManager
import com.base.valvodex.utils.StringUtils
import com.blankj.utilcode.util.SpanUtils
import com.flyco.roundview.RoundTextView
import com.wynsbin.vciv.VerificationCodeInputView

@Route(path = "/my/activities/LoginPhoneStep2Activity", name = "手机登录输入验证码页面")
class LoginPhoneStep2Activity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun onEvent() {

    }

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_login_phone_step2

    override fun onInitView(savedInstanceState: Bundle?) {
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        val tv_phone = findViewById<TextView>(R.id.tv_phone)
        val tv_counter_down = findViewById<TextView>(R.id.tv_counter_down)
        val vciv = findViewById<VerificationCodeInputView>(R.id.vciv)
        val tv_ver_code = findViewById<RoundTextView>(R.id.tv_ver_code)
        // A missing extra falls back to an empty string, so formatMobile2Star always gets a
        // non-null value.
        val pPhoneNumber = intent.getStringExtra("p_phone_number") ?: ""
        iv_back.setOnClickListener { finish() }
        val phoneNumber = StringUtils.formatMobile2Star(pPhoneNumber)
        // SpanUtils applies setForegroundColor to the span appended last, so only the masked
        // number is coloured and the prefix keeps its default style.
        tv_phone.text = SpanUtils().append(getString(R.string.ver_code_to))
            .append(phoneNumber)
            .setForegroundColor(ContextCompat.getColor(this, R.color.c_000000))
            .create()

        CountDownManager.getInstance().apply {
            startCountDown(60, this@LoginPhoneStep2Activity)
            setCallback(object : CountDownManager.Callback {
                override fun onStart() {

                }

                // The no_ver_code string is used as a format pattern with remaining as its
                // argument; a null remaining would be rendered as the text "null".
                override fun onTick(remaining: Long?) {
                    tv_counter_down.text = SpanUtils()
                        .append(getString(R.string.no_ver_code).format(remaining.toString()))
                        .setForegroundColor(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_2373FF))
                        .create()
                }

                override fun onComplete() {

                }
            })
        }

        vciv.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            // Filling the last cell switches the button to the highlight colour and enables it.
            override fun onComplete(code: String?) {
                tv_ver_code.apply {
                    delegate.setBackgroundColor(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_FCFE00))
                    isEnabled = true
                }
            }

            // Any further edit resets the button to grey and disabled, so the button is only
            // enabled while the code is complete.
            override fun onInput() {
                tv_ver_code.apply {
                    delegate.setBackgroundColor(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_F0F0F1))
                    isEnabled = false
                }
            }
        })

        // The button starts out greyed and disabled before any input.
        tv_ver_code.apply {
            delegate.setBackgroundColor(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_F0F0F1))
            isEnabled = false
            // clicks on the button do nothing
            setOnClickListener { }
        }
    }
}
