/*
 * Shows a bottom popup that displays a formatted phone number and asks the user to authorize an
 * account link. The init block builds the popup around this view. Once the popup creates its
 * content, onCreate binds the inflated layout and wires both buttons. Close dismisses with a
 * cancel toast. Authorize either opens the routed web activity at once when already logged in, or
 * starts a third-party login whose callback toasts the result and, on success, opens the same
 * activity.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.utils.PhoneNumberUtil
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setDelayClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ConsumerRightPopWindowBinding
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.login.LoginStatus

@SuppressLint("ViewConstructor")
class ConsumerRightPopWindow(
    context: Context,
    val phone: String
) : ValvodexBottomPopupView(context) {
    /**
     * Null until onCreate binds it, so every listener setup uses safe calls and is skipped if
     * binding failed.
     */
    private var binding: ConsumerRightPopWindowBinding? = null

    /**
     * Touching outside does not dismiss the popup, so the close and authorize buttons are the
     * popup's own ways out.
     */
    init {
        // Configure the popup options and attach this view to it
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .hasShadowBg(false)
            .i(false)
            .dismissOnTouchOutside(false)
            .m(false)
            .animationDuration(300).asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.consumer_right_pop_window
    }

    override fun onCreate() {
        super.onCreate()
        // The layout named by getImplLayoutId ends up as the first child of bottomPopupContainer,
        // so the binding attaches to that view instead of inflating again. initListener must run
        // after this line, or it finds a null binding.
        binding = ConsumerRightPopWindowBinding.bind(bottomPopupContainer.getChildAt(0))
        initListener()
    }

    private fun close() {
        dismiss()
    }

    private fun initListener() {
        binding?.bondPhoneNum?.let {
            it.text = PhoneNumberUtil.formatPhoneNumber(phone)
        }
        binding?.authorClose?.setDelayClick {
            close()
            ToastUtils.show(context.getString(R.string.str_cancel_get_author))
        }
        binding?.btnAuthor?.setDelayClick {
            // Logged in already: open the activity with the page URL, dismiss, and skip the login
            // flow.
            if(LoginManager.checkLoginStatus().isLogin){
               ARouter.getInstance()
                    .build("/xmly/activities/XiMaActivity")
                    .withString("extra_url", "https://pages.ximalaya.com/mkt/act/c334eb1ddac9cb72")
                    .navigation()
                close()
                return@setDelayClick
            }
            // The popup is dismissed right after this call returns, whatever the login outcome, so
            // the callback reports back only through toasts and navigation.
            XiMaManager.businessSdk.ensureLoginWithThirdPartyAuth(
                object : ExternalLoginCallback {
                    override fun onLoginFailed(error: String, errorCode: ExternalLoginError) {
                        Logger.d("ConsumerRightPopWindow onLoginFailed: $error")
                        ToastUtils.show(context.getString(R.string.str_author_bond_fail))
                    }

                    override fun onLoginSuccess(loginStatus: LoginStatus) {
                        Logger.d("ConsumerRightPopWindow onLoginSuccess: ${loginStatus.isLogin}")
                        ToastUtils.show(context.getString(R.string.str_author_bond_success))
                        ARouter.getInstance()
                            .build("/xmly/activities/XiMaActivity")
                            .withString("extra_url", "https://pages.ximalaya.com/mkt/act/c334eb1ddac9cb72")
                            .navigation()
                    }
                }
            )
            close()
        }

    }

    companion object
}
