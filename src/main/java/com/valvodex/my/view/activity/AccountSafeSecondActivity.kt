/*
 * Runs the account cancellation screen, where the confirm text is enabled only while a checkbox is
 * ticked. Tapping the confirm text goes through showCancelAccountDialog. That dialog blocks
 * cancellation while devices are still bound, sends password-less accounts to a separate
 * unregister screen, and otherwise asks for confirmation. Confirming calls requestCancelAccount,
 * which calls the unregister service that ARouter injected. On success it broadcasts a logout
 * event, wipes the saved login data and leads the user back to login.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.LoginBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.my.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/my/activities/AccountSafeSecondActivity", name = "账号与安全页面2",extras = 1)
class AccountSafeSecondActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Set by ARouter.inject in onInitView. It stays null if no AccountServices provider is
     * registered, in which case requestCancelAccount sends no request.
     */
    @JvmField
    @Autowired
    var accountService: AccountServices? = null
    lateinit var safeIcon: ImageView
    lateinit var safeText: TextView
    lateinit var checkLayout: LinearLayout
    lateinit var contentCheckBox: CheckBox
    lateinit var sureCancelText: TextView
    override fun getLayoutId(): Int = R.layout.activity_account_safe_second

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        safeIcon = findViewById(R.id.account_safe_iv)
        safeText = findViewById(R.id.account_safe_tv)
        checkLayout = findViewById(R.id.ll_check)
        contentCheckBox = findViewById(R.id.cb_content)
        sureCancelText = findViewById(R.id.tv_sure_cancel)
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener {
             finish()
        }
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.cancel_lation)
        safeText.text = getString(R.string.cancel_lation_description)
    }

    override fun onEvent() {
        // The confirm text is enabled exactly while the checkbox is ticked, so cancellation cannot
        // start until the user accepts the content.
        contentCheckBox.setOnCheckedChangeListener { _, isChecked ->
            sureCancelText.isEnabled = isChecked
        }
        sureCancelText.setOnClickListener {
            showCancelAccountDialog()
        }
        // Tapping anywhere in the row flips the checkbox, which fires the listener above and so
        // also toggles the confirm text.
        checkLayout.setOnClickListener {
            contentCheckBox.isChecked = !contentCheckBox.isChecked
        }
    }


    fun showCancelAccountDialog(){
        val deviceList: Collection<*>? = PublicDeviceInfoModule.getInstance().deviceList
        // A null device list and an empty one both count as no bound devices, so both fall through
        // to the cancellation path.
        if (deviceList != null && !deviceList.isEmpty()) {
            // 当前还有关联的设备，需要先删除关联的设备
            val pop = ValvoDexNewUIPopWindow(
                this, PopWindowType.ContentBtnPopWindow(
                    getString(R.string.please_unbind), "", getString(R.string.str_sure), { view ->
                        view?.dismiss()
                    },
                    PopWindowPar(Gravity.CENTER, false, false), null
                )
            )
            pop.showPopWindow()
        } else {
            val loginBean: LoginBean? = UserLoginData.getLoginBean()
            // A null login bean or a null accountInfo does not equal 0, so those cases fall
            // through to the confirmation popup.
            if (loginBean?.accountInfo?.hasPassword == 0) {
                ARouter.getInstance().build("/my/activities/UnRegisterAccountActivity").navigation()
                return
            }
            // 提示是否确定注销账号
            val pop = ValvoDexNewUIPopWindow(
                this@AccountSafeSecondActivity, PopWindowType.FullContentBtnPopWindow(
                    getString(R.string.cancel_account), "", getString(R.string.str_cancel), getString(R.string.str_sure), { view ->
                        view.dismiss()
                    },
                    { view ->
                        view?.dismiss()
                        requestCancelAccount()
                    },
                    PopWindowPar(Gravity.CENTER, false, false), null
                )
            )
            pop.showPopWindow()
        }
    }

    override fun getView(): BaseView<Any>? = null


    private fun requestCancelAccount() {
        showDialog()
        // The service result is cast to a Flowable of EmptyBean. A null service or a null result
        // stops here before any request is made.
        val flowable = accountService?.unregister("") as Flowable<EmptyBean>?
        if (flowable == null) return
        // Binds the chain to this activity through the base class and delivers results on the main
        // thread, so the UI calls in both callbacks run there.
        flowable.compose(bindToLifecycle<EmptyBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<EmptyBean?>(){
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    // 发送注销账号的event事件
                    EventBus.getDefault().post(LoginOutEvent())
                    // 清除本地保存的数据
                    UserLoginData.clearLoginData()
                    ValvoDexNewUIPopWindow(this@AccountSafeSecondActivity, PopWindowType.ContentBtnPopWindow(
                        this@AccountSafeSecondActivity.getString(R.string.cancel_success), "", this@AccountSafeSecondActivity.getString(R.string.str_sure),
                         {
                            // Only this button routes to the login screen and then closes the
                            // cancellation screen.
                            it?.dismiss()
                            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
                            finish()
                        }, PopWindowPar(Gravity.CENTER, false, false), null)).showPopWindow()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    // Shows the error message carried by the failed response.
                    toastShow(ex!!.ErrorMsg)
                }

            })
    }

}
