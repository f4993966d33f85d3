package com.valvodex.my.view.activity

import app.module.my.R
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.CountDownManager
import com.base.valvodex.utils.StringUtils
import com.blankj.utilcode.util.SpanUtils
import com.wynsbin.vciv.VerificationCodeInputView
import kotlinx.android.synthetic.main.activity_login_phone_step2.*

@Route(path = "/my/activities/LoginPhoneStep2Activity", name = "手机登录输入验证码页面")
class LoginPhoneStep2Activity : BaseActivity<BaseViewModel, BasePresenter<BaseView<Any>, BaseViewModel>>() {

    override fun initData() {

    }

    override fun createPresenter(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_login_phone_step2

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to an empty string, so the masking and the span below always
        // get a non-null value.
        val pPhoneNumber = intent.getStringExtra("p_phone_number") ?: ""
        iv_back.setOnClickListener { finish() }
        val phoneNumber = StringUtils.formatMobile2Star(pPhoneNumber)
        tv_phone.text = SpanUtils().append(getString(R.string.ver_code_to))
            .b(phoneNumber)
            .setForegroundColor(ContextCompat.getColor(this, R.color.c_000000))
            .create()

        CountDownManager.getInstance().apply {
            // Starts a 60-tick countdown on the shared CountDownManager instance, bound to this
            // activity.
            start(60, this@LoginPhoneStep2Activity)
            setCountDownListener(object : CountDownManager.OnCountDownListener {
                override fun onStart() {

                }

                override fun onTick(remaining: Long?) {
                    // remaining is nullable; toString() on null gives the text "null" rather than
                    // throwing, so the label still updates.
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
            override fun a(code: String?) {
                tv_ver_code.apply {
                    delegate.f(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_FCFE00))
                    isEnabled = true
                }
            }

            override fun b() {
                tv_ver_code.apply {
                    delegate.f(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_F0F0F1))
                    isEnabled = false
                }
            }
        })

        // The button starts disabled with the same colour that b() restores; in this file only a()
        // enables it.
        tv_ver_code.apply {
            delegate.f(ContextCompat.getColor(this@LoginPhoneStep2Activity, R.color.c_F0F0F1))
            isEnabled = false
            // clicks on the button do nothing
            setOnClickListener { }
        }
    }
}
