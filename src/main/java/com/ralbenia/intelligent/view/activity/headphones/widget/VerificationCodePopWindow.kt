/*
 * Shows a full-screen popup for entering a six-character SMS code linked to an account. A caller
 * runs configure to store the account and type and request an SMS, while the constructor has
 * already started a 60-second countdown that locks the resend button. Confirming a code calls
 * linkMobile through accountServices. On success the popup closes and opens either an author login
 * popup or a consumer rights popup, chosen by type. Countdown updates run on a Timer thread and
 * are posted back to the resend view.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.module_common.extension.setTimerClick
import com.valvodex.model.control.BondBean
import com.valvodex.model.control.MobileParam
import com.valvodex.model.event.XMLYCancelEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.VerificationCodePopWindowBinding
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

@SuppressLint("ViewConstructor")
class VerificationCodePopWindow(private val context: Context) : BasePopupWindow(context) {

    private var binding: VerificationCodePopWindowBinding? = null

    /**消费者授权界面*/
    private var consumerRightPopWindow: ConsumerRightPopWindow? = null

    /**源商登录界面*/
    private var authorLoginPopWindow: AuthorLoginPopWindow? = null
    private var type: Int = 0
    private var account: String = ""
    private var accountServices: AccountServices? = null

    /**计时器*/
    private var countdownTimer: Timer? = null
    /**
     * Cancels the countdown as well as dismissing the popup, so no more ticks post to the hidden
     * view.
     */
    private fun close() {
        dismiss()
        countdownTimer?.cancel()
    }

    init {
        initDefaults()
        setContentView(createContentView())
    }

    private fun initDefaults() {
        // Both sizes are -1, which fills the screen in each direction.
        setWidth(-1)
        setHeight(-1)
    }

    private fun createContentView(): View {
        val view: View = createPopupById(R.layout.verification_code_pop_window)
        binding = VerificationCodePopWindowBinding.bind(view)
        binding?.run {
            //取消验证码登录界面
            verificationClose.setTimerClick {
                ToastUtils.show(context.getString(R.string.str_cancel_code_phone))
                // Before closing, the cancel button posts XMLYCancelEvent(true) so other screens
                // learn the code step was abandoned.
                EventBus.getDefault().post(XMLYCancelEvent(true))
                close()
            }
//            验证按钮
            btnBond.setTimerClick { view ->
                val inputContent = binding?.verificationCode?.getInputContent()
                // Any input that is null or not exactly six characters long only shows a toast and
                // makes no request.
                if (null != inputContent && inputContent.length == 6) {
                    view.hideKeyboard()
                    Logger.d("phoneNum:${account}")
                    verifyCode(account, inputContent)
                } else {
                    ToastUtils.show(R.string.please_input_ver_code)
                }
            }
//            重新发送验证码
            recordTime.setTimerClick {

                // A resend happens only when the label shows the retry text, which the countdown
                // sets when it reaches 0. While counting it shows the timer text, so clicks are
                // only logged.
                if (binding?.recordTime?.text!! == context.resources.getString(R.string.str_retry_send)) {
                    sendSms()
                    startCountdown()
                } else {
                    Logger.d("倒计时中，稍后再试！")
                }
            }
        }

        startCountdown()

        return view

    }

    /**
     * 校验验证码
     * 成功跳到授权界面
     */
    fun verifyCode(account: String, inputContent: String) {
        // accountServices is created in sendSms, so if sendSms has not run yet, apply is skipped
        // and no request is made.
        accountServices?.apply {
            linkMobile(MobileParam(account, inputContent))?.subscribe(object : RxSubscriber<BondBean>() {

                override fun onSuccess(t: BondBean?) {
                    //关闭窗口
                    close()
                    //显示授权消费者界面
                    Logger.d("授权，onSuccess data:${t?.getMobile()}")
                    // Uses the type stored by configure to choose which popup follows a successful
                    // link.
                    dispatchShowPopup(account,context, type)
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("授权，onError！${ex?.getErrorMsg()}")
                    ToastUtils.show(ex?.getErrorMsg())
                }
            }) };

    }

    /**
     * 隐藏键盘
     * */
    fun View.hideKeyboard() {
        try {
            // Uses the receiver view's window token, so it must be called on a view that is
            // attached to the window. Any failure is logged and not thrown.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(windowToken, 0)
        } catch (e: Exception) {
            Log.e("Keyboard_Util", "手动隐藏键盘失败: ${e.message}")
        }
    }

    fun sendSms() {

        if (accountServices == null){
            accountServices = AccountImpl()
        }
        // The SMS request sends the stored account with a fixed code string. Errors are shown as a
        // toast.
        accountServices?.sendSms(account, "7")
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    Logger.d("验证码，onSuccess！")
                }

                override fun onError(ex: ResponseThrowable?) {
                    ToastUtils.show(ex?.getErrorMsg())
                    Logger.d("验证码，onError！${ex?.getErrorMsg()}")

                }

            })
    }

    /**
     * Returns this so creation, configuration and showing can be chained. Calling it sends an SMS
     * at once.
     */
    fun configure(account: String, type: Int): VerificationCodePopWindow {
        this.account = account
        this.type = type
        sendSms()

        return this
    }

    private fun dispatchShowPopup(account: String, context: Context, type: Int) {
        when (type) {
            // Types 119 and 121 go to author login, and every other value goes to consumer rights.
            119,
            121,
            -> showAuthorLogin(account, context)

            else -> showConsumerRight(account, context)
        }

    }

    fun showAuthorLogin(account: String, context: Context) {
        // The popup is created once and cached, so later calls reuse the account and type it was
        // first built with.
        if (authorLoginPopWindow == null) {
            authorLoginPopWindow = AuthorLoginPopWindow(context, account, type)
        }
        // Skipped while already visible, so repeated successes don't stack windows.
        if (authorLoginPopWindow?.isShow == true) return

        authorLoginPopWindow?.show()

    }

    fun showConsumerRight(account: String, context: Context) {
        if (consumerRightPopWindow == null) {
            consumerRightPopWindow = ConsumerRightPopWindow(context, account)
        }
        if (consumerRightPopWindow?.isShow == true) return

        consumerRightPopWindow?.show()

    }

    fun startCountdown() {
        var textTime = 60
        // Cancels any running timer first, so a resend restarts the count from 60 instead of
        // running two countdowns.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        // The first run is immediate and then repeats every 1000 ms. Because the counter is
        // decremented before display, it shows 59 first and reaches 0 after 59 more seconds.
        countdownTimer?.schedule(object : TimerTask() {

            override fun run() {
                textTime--
                val time = textTime
                // Stops this task at 0, so the count never goes negative.
                if (time == 0) cancel()
                binding?.recordTime?.post {
                    binding?.recordTime?.apply {
                        this.text = context.getString(R.string.str_code_timer, "${time}")
                        this.setTextColor(context.resources.getColor(R.color.c_4c4e50))
                        //倒计时完成，可以重新发生验证码
                        if (time == 0) {
                            // At 0 the timer text just set is replaced with the retry text, which
                            // re-enables resending in the click handler.
                            this.text = context.resources.getString(R.string.str_retry_send)
                            this.setTextColor(context.resources.getColor(R.color.c_01a2ff))
                        }
                    }
                }
            }
        }, 0, 1000)
    }

}
