/*
 * Quick-photo gesture screen. onInitView binds the layout and reads gesture_version_key and
 * p_device_version from the intent; both default when the extra is missing. onEvent sets the
 * title, makes back finish the screen and makes the settings button open the gesture settings
 * page. That page receives only the gesture version flag.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityControlPhotographyBinding

@Route(path = "/control_center/activities/headphones/ControlPhotographyActivity")
class ControlPhotographyActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val tag = "ControlPhotographyActivity"

    private var binding: ActivityControlPhotographyBinding? = null

    override fun getLayoutId(): Int = R.layout.activity_control_photography

    override fun getView(): BaseView<*>? = null
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityControlPhotographyBinding.bind(findViewById(R.id.root_view))
        intent?.let {
            deviceVersion = it.getStringExtra("p_device_version") ?: ""
            // false when the extra is absent. It is forwarded unchanged in openGestureSetting.
            gestureVersion = it.getBooleanExtra("gesture_version_key", false)
        }
    }

    override fun onEvent() {
        binding?.toolbar?.tvTitle?.text = getString(R.string.str_quick_photo)
        binding?.toolbar?.ivBack?.setOnClickListener { onBackClick(this) }
        binding?.tvSetting?.setTimerClick { onGestureButtonClick(this) }
    }

    private var cachedText = ""
    /**
     * Property initialisers run at construction, before onInitView assigns these from the intent.
     */
    private var deviceVersion = ""
    private var gestureVersion = false
    /**
     * Static helpers that take the activity explicitly, so the click lambdas pass it in.
     */
    companion object{
        private fun onBackClick(it: ControlPhotographyActivity) {
            it.finish()
        }
        private fun onGestureButtonClick(it: ControlPhotographyActivity) {
            it.openGestureSetting()
        }
    }
    fun openGestureSetting(){
        ARouter.getInstance().build("/control_center/activities/gesture2/GestureSettingActivity").withBoolean("gesture_version_key", gestureVersion).navigation()
    }

}
