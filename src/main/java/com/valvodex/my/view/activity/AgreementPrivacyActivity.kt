/*
 * Shows two rows that each open the shared web view screen, one for the privacy policy and one for
 * the user agreement. Each row passes a localized title, a URL from H5LinkUtil and a true flag.
 * These go under the keys p_webview_tit, p_webview_url and p_h5_fixed_tit, which must match what
 * WebViewActivity reads. The toolbar's left button just closes the screen.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.util.H5LinkUtil
import com.valvodex.my.R

@Route(path = "/my/activities/AgreementPrivacyActivity", name = "隐私和协议")
class AgreementPrivacyActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>,BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var privacyLayout : RelativeLayout
    lateinit var agreementLayout : RelativeLayout
    override fun getLayoutId(): Int = R.layout.activity_agreement_privacy

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        toolbar = findViewById<ComToolBar>(R.id.toolbar)
        privacyLayout = findViewById<RelativeLayout>(R.id.rl_privacy)
        agreementLayout = findViewById<RelativeLayout>(R.id.rl_agreement)

        toolbar.setOnLeftClickListener {
            finish()
        }
        // The listeners attach to fresh lookups of the same ids held in privacyLayout and
        // agreementLayout, so they act on those same views.
        findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_privacy_policy))
                .withString("p_webview_url", H5LinkUtil.privacyPolicyUrl())
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_user_agreement))
                .withString("p_webview_url", H5LinkUtil.userAgreementUrl())
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }
    }

    override fun onEvent() {
    }

    override fun getView(): BaseView<Any>? = null
}
