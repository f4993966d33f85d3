/*
 * Shows a bottom popup asking the user to authorize a third-party login for the bound phone
 * number, which is displayed in formatted form. The close button posts a cancel event over
 * EventBus. The authorize button calls startLogin, which hands a callback to XiMaManager's
 * business SDK and then dismisses the popup. On success, the callback posts a reload or play event
 * depending on type, so subscribers elsewhere react to the outcome.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import com.base.baseus.utils.PhoneNumberUtil
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setSafeClick
import com.valvodex.model.event.XMLYCancelEvent
import com.valvodex.model.event.XMLYLoginPlayEvent
import com.valvodex.model.event.XMLYReloadEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.AuthorXmlyPopWindowBinding
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginStatus
import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class AuthorLoginPopWindow(
    context: Context,
    private val phone: String,
    private val type: Int
) : ValvodexBottomPopupView(context) {
    /**
     * Set in onCreate and null before then.
     */
    private var binding: AuthorXmlyPopWindowBinding? = null

    /**
     * Outside touches and back presses are ignored, so the popup ends only through the close
     * button or startLogin.
     */
    init {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .hasShadowBg(false) // 禁用自带的阴影背景
            .isClickThrough(false)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .popupHeight(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.author_xmly_pop_window
    }

    override fun onCreate() {
        super.onCreate()
        binding =
            AuthorXmlyPopWindowBinding.bind(bottomPopupContainer.getChildAt(0))
        initListener()
    }

    private fun initListener() {
        binding?.authorClose?.setSafeClick {
            ToastUtils.show(context.getString(R.string.str_author_cancel))
            // Subscribers receive XMLYCancelEvent(true) before the popup is dismissed.
            EventBus.getDefault().post(XMLYCancelEvent(true))
            dismiss()
        }
        binding?.btnAuthor?.setSafeClick {
            startLogin()
        }
        // Filled once when the listeners are set up; phone is not read again afterwards.
        binding?.bondPhoneNum?.text = PhoneNumberUtil.formatPhoneNumber(phone)
    }

    /**
     * dismiss() follows the SDK call directly rather than waiting for a callback. The callbacks
     * only log, show a toast and post events; they never dismiss.
     */
    fun startLogin() {
        XiMaManager.businessSdk.ensureLoginWithThirdPartyAuth(object :
            ExternalLoginCallback {
            override fun onLoginFailed(error: String, errorCode: ExternalLoginError) {
                Logger.d("AuthorLoginPopWindow onLoginFailed: " + error)
                ToastUtils.show(context.getString(R.string.str_author_fail))
            }

            override fun onLoginSuccess(loginStatus: LoginStatus) {
                Logger.d("AuthorLoginPopWindow onLoginSuccess: " + loginStatus.isLogin)
                // Only types 119 and 121 post an event. Any other type gets just the success
                // toast.
                if (type == 119) { // 喜马拉雅授权登录刷新页面
                    EventBus.getDefault().post(XMLYReloadEvent(true))
                } else if (type == 121) { // 喜马拉雅授权播放
                    EventBus.getDefault().post(XMLYLoginPlayEvent(true))
                }
                ToastUtils.show(context.getString(R.string.str_author_success))
            }
        })
        dismiss()
    }

    companion object
}
