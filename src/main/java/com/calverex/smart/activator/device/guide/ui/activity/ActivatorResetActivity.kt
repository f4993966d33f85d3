/*
 * Activity that hosts the reset and network-setup flow in a Navigation host. onCreate inflates the
 * binding and copies the intent extras into ActivatorResetViewModel. It then builds the navigation
 * graph, choosing the start fragment from sourceFrom and the view model's data provider.
 * initBundle must run before redirect, because redirect reads viewModel.sourceFrom. actionStart
 * writes the extras under the same keys that initBundle reads.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.navigation.findNavController
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.databinding.ActivatorActivityResetBinding
import com.calverex.smart.activator.device.guide.viewmodel.ActivatorResetViewModel
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils

/**
 *@Description: 内部使用 Navigation 做页面跳转的 Activity
 */
class ActivatorResetActivity : BaseActivity() {

    /**
     * Scoped to this activity, so fragments in the navigation graph can share the same instance.
     */
    private val viewModel by viewModels<ActivatorResetViewModel>()

    /**
     * Assigned in onCreate; initSystemBarColor reads binding.root, so it must not run before that
     * assignment.
     */
    private lateinit var binding: ActivatorActivityResetBinding



    override fun initSystemBarColor() {
        // The last flag is !isDarkActivatorColor, so it flips with the darkness of the theme color
        // used for the bar.
        CommonUtil.initSystemBarColor(
            this, getActivatorColor(this),
            true, !isDarkActivatorColor(this)
        )

        ThingBarUtils.setStatusBarColor(this, getActivatorColor(this))

        ViewCompat.getFitsSystemWindows(binding.root[0])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set before redirect, because findNavController looks up
        // nav_host_fragment in the inflated layout.
        binding = ActivatorActivityResetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initBundle()
        redirect()
    }

    private fun initBundle() {
        // Missing extras fall back to -1 for the link mode and to an empty string for the text
        // values, so these view model fields are never null.
        viewModel.linkmode = intent.getIntExtra(LINK_MODE, -1)

        viewModel.gwId = intent.getStringExtra(GWID) ?: ""

        viewModel.sourceFrom = intent.getStringExtra(SOURCE_FROM) ?: ""

        viewModel.uuid = intent.getStringExtra(UUID) ?: ""

        //初始化要配网的数据
        ActivatorContext.targetActivatorCategory?.apply {
            // True when any link mode of the target category equals BT_WIFI_MERGE. When
            // targetActivatorCategory is null, the block is skipped and mergeCategory keeps its
            // previous value.
            viewModel.mergeCategory =
                this.linkModes.any { it.linkMode == ConfigModeEnum.BT_WIFI_MERGE.type }
        }

    }

    private fun redirect() {
        val navController = findNavController(R.id.nav_host_fragment)
        //设置导航图
        val navInflater = navController.navInflater
        val inflate = navInflater.inflate(R.navigation.navigation_activator_reset)
        // The start defaults to device reset, and each later match overrides it. With
        // "search_loading_wifi_entrance" the flow opens Wi-Fi choose, even for Wi-Fi-only devices.
        // With "failure_entrance" it opens confirm protocol. Any other source on a Wi-Fi-only
        // device opens Wi-Fi input.
        inflate.setStartDestination(R.id.fragment_device_reset)
        if (TextUtils.equals(viewModel.sourceFrom, "search_loading_wifi_entrance")) {//从搜索加载页的 wifi 入口进入，直接跳到wifi选择页面
            inflate.setStartDestination(R.id.fragment_home_wifi_choose)
        } else if (TextUtils.equals(
                viewModel.sourceFrom,
                "failure_entrance"
            )
        ) {//失败页面的重新配网
            inflate.setStartDestination(R.id.fragment_confirm_protocol)
        } else if (viewModel.dataProvider.onlySupportWifi() || TextUtils.equals(viewModel.sourceFrom, "replace_pid_scan_entrance")) {//只支持wifi时跳到输入wifi密码页面
            inflate.setStartDestination(R.id.fragment_wifi_input)
        }
        if (TextUtils.equals(
                viewModel.sourceFrom,
                "replace_pid_scan_entrance"
            )
        ) {//替换 pid 的扫码入口
            inflate.setStartDestination(R.id.fragment_confirm_protocol)
        }
        // All intent extras, including guide_Info_bean, are passed as arguments to the start
        // destination.
        navController.setGraph(inflate, intent.extras)
    }

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    companion object {

        /**
         * Keys shared between actionStart and initBundle; renaming one side breaks the other.
         */
        const val LINK_MODE = "config_mode"

        const val GWID = "config_gwid"

        const val SOURCE_FROM = "source_from"

        const val UUID = "uuid"

        /**
         * @param mode 配网模式
         * @param gwId 网关 id
         * @param guideInfoBean 设备引导信息
         */
        @JvmOverloads
        fun actionStart(
            context: Context,
            mode: Int? = -1,
            gwId: String? = "",
            uuid: String? = "",
            guideInfoBean: ThingPidGuideInfoBean? = null,
            sourceFrom: String? = null,
            direction: Int = 0,
            finish: Boolean = false
        ) {
            val intent = Intent(context, ActivatorResetActivity::class.java)
            intent.putExtra(LINK_MODE, mode)
            intent.putExtra(GWID, gwId)
            intent.putExtra(SOURCE_FROM, sourceFrom)
            intent.putExtra(UUID, uuid)
            // Stored under a literal key that initBundle does not read; it reaches the fragments
            // only through the extras given to setGraph.
            intent.putExtra("guide_Info_bean", guideInfoBean)
            // A context that is not an Activity is passed on as null.
            BaseActivityUtils.startActivity(context as? Activity, intent, direction, finish)
        }

    }
}
