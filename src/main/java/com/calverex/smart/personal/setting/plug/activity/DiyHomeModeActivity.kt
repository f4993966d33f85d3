/*
 * Shows the DIY home mode settings as a RecyclerView filled by an ArcherContainer. onCreate sets
 * the layout and toolbar and finds the RecyclerView. It then loads a JSON layout config, picking
 * the file from a pack setting and a business entry check, and strips room items when rooms are
 * off. The container is created only in initData, so the result, permission and state callbacks
 * forward to it through null-safe calls and do nothing before then.
 */
package com.calverex.smart.personal.setting.plug.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.api.loader.ArcherConfigJsonLoader
import com.calverex.smart.commonbiz.business.BusinessEntryControlManager
import com.calverex.smart.commonbiz.business.BusinessEntryType
import com.calverex.smart.interior.api.IThingUserPlugin
import com.calverex.smart.personal.account.security.plug.util.getLoginColor
import com.calverex.smart.personal.account.security.plug.util.isDarkColor
import com.calverex.smart.personal.archer.ArcherContainer
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity

class DiyHomeModeActivity : BaseActivity() {
    /**
     * Null until initData builds it; every forwarding callback checks for that.
     */
    private var archerListManager: ArcherContainer? = null
    private val userPlugin: IThingUserPlugin? = PluginManager.service(
        IThingUserPlugin::class.java
    )

    /**
     * Assigned in initView, which onCreate runs before initData reads it.
     */
    private lateinit var recyclerView: RecyclerView

    override fun getPageName(): String {
        return TAG
    }


    override fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(this, getLoginColor(this), true, !isDarkColor(this))
    }

    override fun initToolbar() {
        super.initToolbar()
        setDisplayHomeAsUpEnabled()
        setTitle(R.string.home_diy_home_smart_mode)
        hideTitleBarLine()
        toolBar.setBackgroundColor(resources.getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        archerListManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_diy_home_mode_activity)
        initToolbar()
        // initView must come first, because initData attaches the container to recyclerView, a
        // lateinit that would throw if still unset.
        initView()
        initData()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        archerListManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        archerListManager?.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        archerListManager?.onSaveInstanceState(outState)
    }

    private fun initData() {
        val diyHomeModeEntrance = PackConfig.staticValueString("diyHomeMode", "")
        val isDiyHomeInDeveloper = BusinessEntryControlManager.getInstance().checkEntryShowByEntranceId(BusinessEntryType.ENTRY_TYPE_FIXED, "imdozsg6aybiwkex")
        // The mode-switch-only config is used only when diyHomeMode is "2" and the entry check
        // returns false. For example, "2" with the entry check true, or any other diyHomeMode
        // value, loads the full list config.
        val files = if (diyHomeModeEntrance == "2" && !isDiyHomeInDeveloper) "personal_diy_home_config_onlymodeswitch.json" else "personal_diy_home_config_list.json"
        val loader = ArcherConfigJsonLoader(files, "")
        val layoutData = loader.readJsonConfig()
        //判断是否support 房间 删除room在diy房间的入口
        if (!isSupportRoom()) {
            layoutData.forEach {
                // Drops, in each group, every item whose name contains "room" anywhere; items with
                // a null name stay.
                it.items.removeAll { item -> item.name?.contains("room") == true }
            }
        }

        archerListManager = ArcherContainer(this, this, layoutData, listOf(), listOf())
        archerListManager?.attachToRecyclerView(recyclerView)
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                // Turns off change animations so item updates redraw without an animation.
                it.supportsChangeAnimations = false
                it.changeDuration = 0
            }
        }
    }

    /**
     * 是否支持房间配置，如果不支持，在客户端隐藏相关入口
     */
    private fun isSupportRoom(): Boolean {
        // Rooms count as supported unless the pack config key disable_family_room reads true; the
        // app resource bool of the same name is passed as the fallback.
        return !PackConfig.getBoolean(
            "disable_family_room",
            MicroContext.getApplication().resources.getBoolean(R.bool.disable_family_room)
        )
    }

    companion object {
        const val TAG = "DiyHomeModeActivity"
    }
}
