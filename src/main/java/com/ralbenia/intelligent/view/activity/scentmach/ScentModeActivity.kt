/*
 * Lists the current device's scent modes and routes to the add and edit screens. On every resume
 * it reads the current device again, rebuilds the mode list from the device params and installs a
 * new adapter, so changes made on other screens show up on return. The add button is enabled or
 * greyed out by the number of modes. Tapping a row opens the edit screen and passes that row's
 * wrapper.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setSafeClick
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.ScentModeAdapter
import com.ralbenia.intelligent.view.adapter.ScentModeWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentModeViewModel
import com.flyco.roundview.RoundTextView

/**
 * 香薰模式列表页
 */
@Route(path = "/control_center/activities/ScentModeActivity", name = "香薰模式页面", extras = 2)
class ScentModeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: ScentModeViewModel by viewModels()
    
    lateinit var toolbar : ComToolBar
    lateinit var rc_scent_mode : RecyclerView
    lateinit var tipText : TextView
    lateinit var rtv_add_mode : RoundTextView
    lateinit var buttonGroup : Group

    private var adapter: ScentModeAdapter? = null
    
    var device: HomeAllBean.DevicesDTO? = null
    /**
     * This list is reused across resumes and cleared at the start of initAdapter. The adapter
     * receives a copy of it, not the list itself.
     */
    val modes = mutableListOf<ScentModeWrap>()
    
    override fun getLayoutId(): Int = R.layout.activity_scent_mode

    /**
     * No presenter view is supplied to the base class.
     */
    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        toolbar.setBackClickListener { finish() }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = this.findViewById(R.id.toolbar)
        rc_scent_mode = this.findViewById(R.id.rc_scent_mode)
        tipText = this.findViewById(R.id.tv_tip_mode)
        rtv_add_mode = this.findViewById(R.id.rtv_add_mode)
        buttonGroup = this.findViewById(R.id.group_btn)

        rc_scent_mode.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        device = DeviceInfoModule.getInstance().currentDevice
        // Runs before super.onResume and rebuilds everything from scratch. A null device or null
        // mode list leaves the list empty, and the add button stays enabled.
        initAdapter()
        super.onResume()
    }

    private fun initAdapter() {
        modes.clear()

        // 填充模式列表
        device?.params?.scentMachModeDTOS?.forEachIndexed { index, dto ->
            // 前 3 个类型为 0，其余为 1
            val type = if (index < 3) 0 else 1

            // For example, five modes give types 0,0,0,1,1. A null element throws a
            // NullPointerException here through the !! operator.
            modes.add(ScentModeWrap(type, dto!!))
        }

        // 控制添加按钮状态
        if (modes.size <= 7) {
            // At 7 or fewer modes the button is orange and opens the add screen, so 7 modes still
            // allow adding an eighth. At 8 or more it turns grey.
            rtv_add_mode.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
            rtv_add_mode.setSafeClick {
                ARouter.getInstance().build("/control_center/activities/ScentAddModeActivity")
                    .navigation()
            }
        } else {
            rtv_add_mode.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_E0E0E0))
            // Replaces any earlier handler with an empty one, because the same button keeps its
            // listener across resumes.
            rtv_add_mode.setSafeClick {
            }
        }

        // Builds a new adapter on each resume from a copy of modes, so clearing the field later
        // does not change the adapter's data.
        adapter = ScentModeAdapter(modes.toMutableList())
        rc_scent_mode.adapter = adapter

        // 设置点击事件
        adapter?.setItemClickTrigger { baseAdapter, _, position ->
            ARouter.getInstance().build("/control_center/activities/ScentEditModeActivity")
                .withSerializable("scent_mode_key", baseAdapter.getItem(position) as ScentModeWrap)
                .navigation()
        }
    }
}
