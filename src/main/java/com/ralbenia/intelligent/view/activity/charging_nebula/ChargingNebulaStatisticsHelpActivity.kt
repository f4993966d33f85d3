/*
 * Shows a help notice fetched from a dictionary service under the "app_tips" group. The key is
 * chosen by whether the app language is Chinese. When the request succeeds, the first entry's
 * value is written into the content text, and on error the view is left untouched.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.LanguageUtils
import com.valvodex.model.control.EqRegulationBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaStatisticsHelpBinding

@Route(path = "/control_center/activities/ChargingNebulaStatisticsHelpActivity")
class ChargingNebulaStatisticsHelpActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityChargingNebulaStatisticsHelpBinding? = null
    /**
     * Built directly instead of injected, so every screen instance has its own service object.
     */
    private var controlService: ControlServices = ControlImpl()

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_statistics_help

    override fun onEvent() {
        binding?.toolBar?.setBackClickListener { finish() }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityChargingNebulaStatisticsHelpBinding.bindStatisticsHelpView(findViewById(R.id.root_view))
        // Loading starts once the binding exists, since the success callback writes through it.
        loadHelpNotice()
    }

    private fun getHelpNoticeKey(): String {
        return if (LanguageUtils.isChinese()) {
            "charge_help_notice_cn"
        } else {
            "charge_help_notice_en"
        }
    }

    fun loadHelpNotice() {
        // The request returns a nullable result, so if it is null nothing is subscribed and no
        // text is loaded.
        controlService
            .getDictDetails("app_tips", getHelpNoticeKey())
            ?.subscribe(object : RxSubscriber<EqRegulationBean?>() {
                override fun onSuccess(t: EqRegulationBean?) {
                    // A null bean or an empty eq_sound_mode list skips the update, and only index
                    // 0 of the list is used.
                    if (t != null && !t.eq_sound_mode.isNullOrEmpty()) {
                        // The text is set on the UI thread whatever thread the subscriber calls
                        // back on.
                        runOnUiThread {
                            val value = t.eq_sound_mode[0].value
                            binding?.contentText?.text = value
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                }
            })
    }

}
