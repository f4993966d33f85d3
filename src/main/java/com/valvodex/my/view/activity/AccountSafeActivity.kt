/*
 * Shows the account-and-security screen with three rows: set password, change password and account
 * cancellation. Each row opens another routed screen unless the user is a visitor. onInitView
 * binds the views and picks which password row to show from the saved login mode and login info.
 * It then wires every row click through checkVisitorAndShowLogin as a guard. Setting a password is
 * started for a result with request code 101, and onActivityResult updates the row and the saved
 * login info when it returns OK.
 */
package com.valvodex.my.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.valvodex.my.R
import com.flyco.roundview.RoundRelativeLayout

@Route(path = "/my/activities/AccountSafeActivity", name = "账号与安全页面")
class AccountSafeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var setPswLayout: RoundRelativeLayout
    lateinit var setPswTitle: TextView
    lateinit var setPswContent: TextView
    lateinit var modifyPswLayout: RoundRelativeLayout
    lateinit var cancelLationLayout: RoundRelativeLayout
    override fun getLayoutId(): Int = R.layout.activity_account_safe

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        setPswLayout = findViewById(R.id.rl_set_psw)
        setPswTitle = findViewById(R.id.tv_set_pw_title)
        setPswContent = findViewById(R.id.tv_set_pw_content)
        modifyPswLayout = findViewById(R.id.rl_modify_psw)
        cancelLationLayout = findViewById(R.id.rl_cancel_lation)
        // Must run after the findViewById calls above, because it touches the lateinit row fields
        // and would throw if they were not yet assigned.
        updatePswItemsVisibility()
        toolbar.setOnLeftClickListener {
            finish()
        }
        setPswLayout.setOnClickListener {
            if (checkVisitorAndShowLogin()) return@setOnClickListener
            // Request code 101 is what onActivityResult matches to know that the set-password
            // screen has finished.
            ARouter.getInstance().build("/my/activities/SetNewPswActivity").navigation(this,101)
        }
        modifyPswLayout.setOnClickListener {
            if (checkVisitorAndShowLogin()) return@setOnClickListener
            ARouter.getInstance().build("/my/activities/ModifyPswActivity").navigation()
        }
        cancelLationLayout.setOnClickListener {
            if (checkVisitorAndShowLogin()) return@setOnClickListener
            ARouter.getInstance().build("/my/activities/AccountSafeSecondActivity").navigation()
        }
    }

    /**
     * In a non-common login mode only the set-password row is hidden. In common mode, hasPassword
     * of 0 hides the set row. Any other value, including a null accountInfo (null is not 0), hides
     * the change row. With no saved login info, both rows stay as laid out.
     */
    fun updatePswItemsVisibility() {
        val isCommonMode = UserLoginData.getSavedLoginMode() == UserLoginData.LoginMode.commonMode
        if (!isCommonMode){
            setPswLayout.visibility = View.GONE
        } else {
         val bean = UserLoginData.getLoginInfo()
            if (bean != null) {
                if (bean.accountInfo?.hasPassword == 0){
                    setPswLayout.visibility = View.GONE
                } else {
                    modifyPswLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * For a visitor login, shows a popup whose positive button routes to the login screen, and
     * returns true so the caller drops the click. Otherwise it returns false and shows nothing.
     * The popup anchors on the activity AppManager reports as current, and its texts are null if
     * the application context is null.
     */
    fun checkVisitorAndShowLogin(): Boolean {
        if (UserLoginData.isVisitorLogin()) {
            val cureactivity = AppManager.getInstance().currentActivity()
            val context = BaseApplication.appContext
            val titleVisitor = context?.resources?.getString(com.base.valvodex.R.string.str_visitor_title)
            val strCancel = context?.resources?.getString(com.base.valvodex.R.string.str_cancel)
            val positiveString = context?.resources?.getString(com.base.valvodex.R.string.login_btn)
            BasePopWindowManager.showFullContentSinglePopup(cureactivity,titleVisitor, null, strCancel, positiveString) {
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
            }
            return true
        }
        return false
    }

    override fun onEvent() {
    }

    override fun getView(): BaseView<Any>? = null

    /**
     * A cancelled set-password screen leaves both the row and the saved data unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                setPswLayout.visibility = View.GONE
                markPasswordUnset()
            }
        }
    }

    /**
     * Changes data only in common mode, when saved login info with accountInfo exists. The edited
     * bean is written back through saveLoginBean, so later reads see hasPassword as 0.
     */
    fun markPasswordUnset() {
        val isCommonMode = UserLoginData.getSavedLoginMode() == UserLoginData.LoginMode.commonMode
        if (isCommonMode){
            val bean = UserLoginData.getLoginInfo()
            if (bean != null) {
                if (bean.accountInfo != null){
                    bean.accountInfo?.hasPassword = 0
                    UserLoginData.saveLoginBean(bean)
                }
            }
        }
    }
}
