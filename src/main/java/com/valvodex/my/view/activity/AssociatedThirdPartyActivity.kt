/*
 * Lets the user link or unlink a WeChat account. On start the activity loads the third-party
 * account list and shows either the linked nickname or a prompt to bind. Tapping the row starts
 * WeChat authorization, with the state naming the intended action. The result arrives later as a
 * WeChatEvent, and onWeChatCallback uses that action to pass the returned code to quickBind or
 * unbindThird. isBound is set from the loaded list and reset after unbinding, and it decides which
 * path a tap takes.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.event.WeChatEvent
import com.valvodex.model.my.ThirdAccountBean
import com.valvodex.my.R
import com.flyco.roundview.RoundLinearLayout
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/my/activities/AssociatedThirdPartyActivity", name = "关联第三方账号页面")
class AssociatedThirdPartyActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_associated_third_party
    }

    private val TAG = "AssociatedThirdPartyActivity"

    private var wxApi: IWXAPI? = null
    /**
     * Used for the list, bind and unbind requests; each request is skipped when this is null.
     */
    private var accountServices: AccountServices? = AccountImpl()

    /**
     * True only after the loaded list contains an entry of type 3; onBindClicked uses it to choose
     * between the bind and unbind flows.
     */
    private var isBound = false
    private lateinit var toolbar: ComToolBar
    private lateinit var rl_third: RoundLinearLayout
    private lateinit var imgArrow: ImageView
    private lateinit var tv_name:TextView

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        rl_third = findViewById(R.id.rl_third)
        imgArrow = findViewById(R.id.img_arrow)
        tv_name = findViewById(R.id.tv_name)
        // The same app id creates the API and registers it here, before launchWechatAuth sends any
        // request.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id))
        wxApi?.registerApp(getString(R.string.wechat_app_id))
        // Stays open until loadThirdAccounts reports success or error.
        showDialog()
        loadThirdAccounts()
    }

    override fun onEvent() {
        toolbar.setOnclickBack(::onBackClicked)
        rl_third.setOnClickListener(::onBindClicked)
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }
    private fun onBindClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Unbinding asks for confirmation first, then still goes through WeChat authorization, so
        // unbindThird receives a fresh code.
        if (isBound) {
            PopWindowControllerManager.showTwoTextButtonPopWindow(
                this,
                resources.getText(R.string.str_is_unbind_wechat).toString(),
                resources.getText(R.string.str_unbind_wechat_tip).toString(),
            ) {
                unbindWechat()
            }
        } else {
            launchWechatAuth("quick_bind_wechat")
        }
    }
    private fun unbindWechat() {
        launchWechatAuth("unbind_wechat")
    }

    /**
     * 加载三方账号関連情報
     */
    private fun loadThirdAccounts() {
        (accountServices?.getThirdAccountList() as Flowable<List<ThirdAccountBean>>?)?.compose(bindToLifecycle())?.subscribe(object :
            RxSubscriber<List<ThirdAccountBean>>() {

            // The list drives the page state through updateBindState; on error only the dialog
            // closes and the current state stays.
            override fun onSuccess(t: List<ThirdAccountBean>) {
                dismissDialog()
                updateBindState(t)
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
            }

        })
    }

    /**
     * 拉起微信授权
     */
    private fun launchWechatAuth(action: String) {
        wxApi?.run {
            // Because run is inline, return exits launchWechatAuth itself, so no request is sent
            // and no dialog opens when WeChat is missing.
            if (!isWXAppInstalled) {
                toastShow(R.string.set_page_without_wechat_tips)
                return
            }
            val authReq = SendAuth.Req()
            authReq.scope = "snsapi_userinfo"
            // The action string travels as the request state; onWeChatCallback dispatches on the
            // event's action, which must equal one of the two known strings.
            authReq.state = action
            this.sendReq(authReq)
            // Closed by the callback on a non-zero errCode, or later by the bind or unbind
            // request.
            showDialog()
        }


    }

    /**
     * 获取三方账号信息 刷新页面
     */
    private fun updateBindState(results: List<ThirdAccountBean>?) {
        results?.forEach {
            // Type 3 is the same value passed to quickBind and unbindThird. The first match wins,
            // and return leaves the whole method, skipping showUnboundState. A null or empty list,
            // or one with no type 3 entry, ends in the unbound state.
            if (it.loginThirdType == 3) {
                tv_name.text = it.nickname
                isBound = true
                return
            }
        }
        showUnboundState()
    }

    private fun showUnboundState() {
        isBound = false
        tv_name.text = resources.getString(R.string.str_to_bind)
    }

    /**
     * 绑定三方账号
     */
    private fun bindWechat(code: String?) {
        accountServices?.run {
            (quickBind(3, code) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {

                    override fun onSuccess(t: EmptyBean) {
                        dismissDialog()
                        // Success returns no account data, so the list is reloaded to show the
                        // nickname and set isBound.
                        loadThirdAccounts()
                    }
                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        // A null error message produces an empty toast.
                        toastShow(ex?.ErrorMsg ?: "")
                    }

                })
        }

    }
    /**
     * 解绑三方账号
     */
    private fun unbindThirdAccount(code:String?) {
        accountServices?.run {
            (unbindThird(3, code) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    dismissDialog()
                    // No reload follows an unbind; the page switches to the unbound text locally.
                    showUnboundState()
                }
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.ErrorMsg ?: "")
                }

            })
        }

    }

    /**
     * Sticky delivery means the latest posted WeChatEvent can also arrive when the subscriber
     * registers, and MAIN keeps the dialog and view calls below on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onWeChatCallback(bean: WeChatEvent?) {
        Logger.d(TAG + " onWeChatCallback action = " + bean?.action)
        bean?.run {
            // A non-zero errCode only closes the dialog, with no message and no request. An action
            // other than the two known strings does nothing and leaves the dialog open.
            if (bean.errCode != 0) {
                dismissDialog()
            } else {
                when (bean.action) {
                    "quick_bind_wechat" -> {
                        bindWechat(bean.code)
                    }
                    "unbind_wechat" -> {
                        unbindThirdAccount(bean.code)
                    }
                }
            }
        }
    }
}
