/*
 * Shows an offer of AI translation rights for the current device and lets the user claim it or
 * skip. Intent extras decide the button text: either a lifelong offer, or a free duration built
 * from a count and a unit code. Claiming queries the rights service and caches the result for the
 * device. On success it opens the translation catalog and closes this screen; on error it shows a
 * toast. Opening, claiming and exiting each report a tracking event tagged with the device model
 * and serial.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.ai.helper.BtHelper
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslateAccessGetBinding
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils

@Route(path = CONTROL_HEADPHONES_AI_TRANSLATE_ACCESS_GET)
class AiTranslateAccessGetActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var lifeLongRight = false

    /**
     * Read once when the activity is constructed. Later changes to the current device are not seen
     * by this screen.
     */
    var device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice
    private var binding: ActivityAiTranslateAccessGetBinding? = null

    private var freeDuration = -1
    private var freeDurationUnit = ""

    override fun getLayoutId(): Int = R.layout.activity_ai_translate_access_get

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        // These listeners are attached here rather than in onInitView; they rely on binding having
        // been inflated first.
        binding?.skipButton?.setOnClickListener { onExitClick(it) }

        binding?.rightsText?.setOnClickListener { onClaimClick(it) }
    }

    private fun onExitClick(view: View) {
        // The activity finishes before the exit event is reported; the report only uses the device
        // captured in the field.
        finish()

        BuriedPointUtils.reportCommonEventIfValid(
            device?.model,
            device?.sn,
            "agent_right_tran_claim_app_exit"
        )

    }

    private fun onClaimClick(view: View) {
        claimAiRights()
    }

    private fun claimAiRights() {
        // The progress dialog is dismissed in both callbacks, so it stays up until the request
        // succeeds or fails.
        showDialog()
        BuriedPointUtils.reportCommonEventIfValid(
            device?.model,
            device?.sn,
            "agent_right_tran_claim_app_click"
        )
        // The parameter bean carries the device model and serial, the constants 1 and null, and a
        // one-element list holding 4. The result may be null, hence the safe-call subscribe.
        val queryAiRights = BsAiImpl().queryAiRights(
            AiRightsParamBean(
                device?.model,
                device?.sn,
                1,
                null,
                mutableListOf(4)
            )
        )
        queryAiRights?.subscribe(object : RxSubscriber<AiRightsBean>() {
            override fun onSuccess(data: AiRightsBean?) {
                dismissDialog()
                // A successful response with null data only hides the dialog; the user stays on
                // this screen.
                data?.let {
                    // Caches the rights for this model and serial before opening the catalog, so
                    // the next screen can read them.
                    BtHelper.setAiRightsInfo(device?.model, device?.sn, it)

                    ARouter.getInstance()
                        .build("/control_center/activities/headphones/AiTranslationCatalogActivity").navigation()

                    finish()
                }
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                // Shows the server error message; a null exception or message is passed straight
                // to the toast.
                ToastUtils.show(ex?.ErrorMsg)
            }

        })
    }


    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTranslateAccessGetBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        lifeLongRight = intent.getBooleanExtra("life_long_right", false)

        if (lifeLongRight) {
            binding?.rightsText?.text = getString(R.string.str_start_life_long_vip)
        } else {
            // Missing extras default to -1, which would show as "-1" in the text.
            freeDuration = intent.getIntExtra("free_duration", -1)
            // The unit code maps to a display string. For example, duration 3 with unit 4 yields
            // "3" followed by the day string. An unknown code gives an empty suffix, showing just
            // the number.
            freeDurationUnit = when (intent.getIntExtra("free_duration_unit", -1)) {
                7 -> getString(R.string.str_second)
                6 -> getString(R.string.str_time_minutes)
                5 -> getString(R.string.str_time_hours)
                4 -> getString(R.string.str_day)
                3 -> getString(R.string.str_year)
                2 -> getString(R.string.str_season)
                1 -> getString(R.string.str_month)
                else -> ""
            }
            binding?.rightsText?.text =
                getString(R.string.str_ai_translate_vip, "$freeDuration$freeDurationUnit")
        }
        // Reported once per view creation, whichever offer text is shown.
        BuriedPointUtils.reportCommonEventIfValid(
            device?.model,
            device?.sn,
            "agent_right_tran_claim_app"
        )
    }

}
