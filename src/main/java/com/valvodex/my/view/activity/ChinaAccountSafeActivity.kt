/*
 * Shows the account-and-security screen. The back button finishes the screen, and two rows open
 * AssociatedThirdPartyActivity and AccountSafeActivity through ARouter. The third-party row is
 * shown only when the stored account looks like an 11-character phone number rather than an email
 * address.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.LoginBean
import com.valvodex.my.R
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundRelativeLayout

@Route(path = "/my/activities/ChinaAccountSafeActivity", name = "国内版账号与安全页面")
class ChinaAccountSafeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var thirdPartyLayout: RoundRelativeLayout
    private lateinit var cancelAccountLayout: RoundRelativeLayout


    /**
     * The login info is read once, when the activity is created. If it is null, the third-party
     * row keeps whatever visibility the layout gives it.
     */
    private var loginBean: LoginBean? = UserLoginData.getLoginInfo()
    private fun finishOnClick(view: View) {
        finish()
    }

    private fun openAssociatedThirdParty(view: View) {
        ARouter.getInstance().build("/my/activities/AssociatedThirdPartyActivity").navigation()
    }

    private fun openAccountSafe(view: View) {
        ARouter.getInstance().build("/my/activities/AccountSafeActivity").navigation()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chain_account_safe
    }

    override fun getView(): BaseView<BasePresenter<BaseView<Any>, BaseModel>>? {
        return null
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            finishOnClick(it)
        }

        thirdPartyLayout.setOnClickListener {
            openAssociatedThirdParty(it)
        }

        cancelAccountLayout.setOnClickListener {
            openAccountSafe(it)
        }
    }

    override fun onInitView(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        thirdPartyLayout = findViewById(R.id.rl_third)
        cancelAccountLayout = findViewById(R.id.rl_cancel_lation)
        loginBean?.let {
            val phone = it.accountInfo.account
            thirdPartyLayout.visibility = if (!TextUtils.isEmpty(phone) && !RegexUtils.isEmail(phone) && phone.length == 11) View.VISIBLE else View.GONE
        }

    }
}
