package com.ralbenia.intelligent.view.activity.sleepalarm

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralbenia.intelligent.R

@Route(path = AppRoutePath.BASE_CONTROL_AIRPODS2_BELL_VOLUME_SETTING)
class SleepAlarmBellVolumeActivity : AbsActivity() {

    @Autowired(name = AppRoutePath.BASE_SERVICE_PARAM_DEVICE_ID)
    @JvmField
    var mDeviceId: String? = null

    @Autowired(name = AppRoutePath.PARAM_CLASSIFICATION)
    @JvmField
    var mClassification: String? = null

    @Autowired(name = AppRoutePath.BASE_SERVICE_PARAM_CONFIG_ID)
    @JvmField
    var mConfigId: Int = 0

    override val isOpenImmersive: Boolean
        get() = true

    override fun initView() {
        initWindowAlpha()
        // Autowired fields stay at their defaults (null, null, 0) until this inject call fills
        // them from the route's extras, so nothing may read them earlier in initView.
        ARouter.getInstance().inject(this)
        mToolbar?.setToolBar(R.string.str_bell_volume)?.setWhiteIcon()
    }

    override fun fillContentView(): Int = R.layout.activity_control_airpods2_setting_bell_volume_layout

    override fun onClick(v: View?) {
    }
}
