/*
 * Lists the current device's scent modes and lets the user edit one or add a new one. Every
 * onResume rereads the current device and rebuilds both the mode list and a fresh adapter. Adding
 * is enabled only while there are at most seven modes; tapping a mode opens the edit page with its
 * wrapper.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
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
import com.ralbenia.intelligent.view.adapter.DScentModeAdapter
import com.ralbenia.intelligent.view.adapter.DScentModeWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentModeViewModel
import com.flyco.roundview.RoundTextView

/**
 * 双香模式
 */
@Route(
    path = "/control_center/activities/DoubleScentModeActivity",
    name = "双香模式页面",
    extras = 2
)
class DoubleScentModeActivity : BaseActivity<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>() {
    lateinit var toolbar: ComToolBar
    lateinit var rc_scent_mode: RecyclerView
    lateinit var rtv_add_mode: RoundTextView
    var modeAdapter: DScentModeAdapter? = null
    var device: HomeAllBean.DevicesDTO? = null
    private val viewModel: DScentModeViewModel by viewModels()
    /**
     * Reused across resumes and cleared before each rebuild; the adapter receives a copy, not this
     * list.
     */
    var modes = ArrayList<DScentModeWrap>()
    override fun getLayoutId(): Int = R.layout.activity_scent_mode

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        toolbar = findViewById(R.id.toolbar)
        rc_scent_mode = findViewById(R.id.rc_scent_mode)
        rtv_add_mode = findViewById(R.id.rtv_add_mode)
        rc_scent_mode.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        // Read before initAdapter, which builds the list from this device.
        device = DeviceInfoModule.getInstance().currentDevice
        initAdapter()
        super.onResume()
    }

    private fun initAdapter() {
        // Without clearing, each resume would append the modes again, turning five modes into ten.
        modes.clear()
        // A null device, params or mode list leaves modes empty. Indexes 0 to 2 get type 0 and the
        // rest get type 1, so five modes give 0, 0, 0, 1, 1.
        device?.getParams()?.getScentMachModeDTOS()?.forEachIndexed { index, mode ->
            // the first three modes are spray modes, the rest diffuse modes
            val type = if(index<3){
                0
            }else{
                1
            }
            modes.add(DScentModeWrap(type,mode!!))
        }
        // With seven or fewer modes the button is orange and opens the add page; with eight or
        // more it is grey and its click does nothing. The listener is reset on each resume so it
        // follows the current count.
        if(modes.size <= 7){
            rtv_add_mode.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
            rtv_add_mode.setSafeClick {
                ARouter.getInstance().build("/control_center/activities/DoubleScentAddModeActivity").navigation()
            }
        }else{
            rtv_add_mode.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_E0E0E0))
            rtv_add_mode.setSafeClick {

            }
        }
        modeAdapter = DScentModeAdapter(modes.toMutableList())
        rc_scent_mode.adapter = modeAdapter
        modeAdapter?.setItemClickTrigger {
                adapter, view, position ->
            val postcard: Postcard = ARouter.getInstance().build("/control_center/activities/DoubleScentEditModeActivity")
            val item = adapter.getItem(position) as DScentModeWrap
            // Sends the whole wrapper, type included, as a serializable extra under
            // scent_mode_key.
            postcard.withSerializable("scent_mode_key",item).navigation()
        }
    }
}
