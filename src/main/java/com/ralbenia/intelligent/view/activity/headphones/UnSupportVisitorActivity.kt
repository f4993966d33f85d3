/*
 * Shows a page titled with the current device's model. When BtHelper has an awakened device, it
 * closes that device's RTC room on start. On destroy it clears BtHelper's flag for this page.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.ai.helper.BtHelper
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityUnsupportVisitorBinding
import com.ralbenia.intelligent.view.module.DeviceInfoModule

@Route(path = "/control_center/activities/headphones/UnSupportVisitorActivity")
class UnSupportVisitorActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityUnsupportVisitorBinding? = null
    override fun getLayoutId(): Int {
        return  R.layout.activity_unsupport_visitor
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        binding?.toolbarUnsupportVisitor?.setOnBackClickListener { finish() }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Inflates its own binding and makes its root the content view.
        binding = ActivityUnsupportVisitorBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // The title is empty when there is no current device or model.
        binding?.toolbarUnsupportVisitor?.setTitleText(DeviceInfoModule.getInstance().currentDevice?.model?: "")

        BtHelper.aiAwakenDevice?.run {
            BtHelper.closeRtcRoomCommand(model, sn)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag after the base class teardown has run.
        BtHelper.hasShowUnSupportVisitorPage = false
    }
}
