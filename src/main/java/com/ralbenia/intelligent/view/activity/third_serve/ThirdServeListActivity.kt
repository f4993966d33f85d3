/*
 * Lists the third-party voice services a device supports and opens the link page for the one
 * tapped. onInitView injects the ARouter fields, binds the views and sets each entry's visibility
 * from the current device's voiceControlJson. onEvent attaches the click listeners to those same
 * lateinit views, so it must run after onInitView. The Alexa and Google entries open the same
 * route and differ only in the int extra they pass.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.control.VoiceControlDto
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/ThirdServeListActivity", extras = 2, name = "\u7b2c\u4e09\u65b9\u670d\u52a1\u5217\u8868\u9875")
class ThirdServeListActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Filled by ARouter.inject in onInitView and null until that call.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    private lateinit var toolbar: ComToolBar
    /**
     * Internal rather than private so OverSeaServeSubscriber can make these entries visible.
     */
    internal lateinit var tv_alexa: TextView
    internal lateinit var tv_google: TextView

    override fun getLayoutId(): Int = R.layout.activity_third_serve_list

    override fun getView(): BaseView<*>? = null

    override fun onEvent() {
        toolbar.setOnBackClickListener { v -> onBackClick(v) }
        tv_alexa.setOnClickListener { v -> onAlexaClick(v) }
        tv_google.setOnClickListener { v -> onGoogleClick(v) }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Runs first so the @Autowired field is filled before anything else in the activity uses
        // it.
        ARouter.getInstance().inject(this)

        toolbar = findViewById(R.id.toolbar)
        tv_alexa = findViewById(R.id.tv_alexa)
        tv_google = findViewById(R.id.tv_google)

        // With no current device, a JSON that parses to null, or a parse error (only logged), both
        // entries keep the visibility from the layout.
        DeviceInfoModule.getInstance().currentDevice?.apply {
            try {
                GsonUtils.fromJson(voiceControlJson, VoiceControlDto::class.java)?.apply {
                    // Each flag picks its entry on its own. For example, Alexa supported with
                    // Google unsupported leaves only tv_alexa on screen.
                    tv_alexa.visibility = if (isSupportAlexaControl()) View.VISIBLE else View.GONE
                    tv_google.visibility = if (isSupportGoogleControl())View.VISIBLE else View.GONE
                }
            }catch (e: Exception) {
                Logger.d(e.toString())
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Passes p_third_link_type 0 for Alexa and 1 for Google, so that value is the only thing
     * telling the link page which service was chosen.
     */
    private fun onAlexaClick(v: View) {
        ARouter.getInstance().build("/control_center/activities/ThirdServeLinkActivity")
            .withInt("p_third_link_type", 0)
            .navigation()
    }

    private fun onGoogleClick(v: View) {
        ARouter.getInstance().build("/control_center/activities/ThirdServeLinkActivity")
            .withInt("p_third_link_type", 1)
            .navigation()
    }
}
