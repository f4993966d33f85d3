/*
 * A bottom popup that lets the user choose which function a smart mouse key performs. customizeKey
 * selects one of three key function sets from the main view model, and the middle-key view model
 * filters that set into the list that is shown. onCreate finds the views, loads the device and
 * list, builds the adapter and only then attaches listeners, because those listeners rely on the
 * adapter already existing. Tapping a function that is not already chosen dismisses the popup. If
 * the current device is connected over BLE, the host activity then shows a dialog, a "BA11"
 * command is written and a timeout is started; otherwise a toast is shown.
 */
package com.ralbenia.intelligent.view.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.HomeAllBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainNewActivity
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncNewBean
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseAcitivityMainNewVm
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseActivityMiddleKeyFuncNewVm
import com.ralbenia.intelligent.view.adapter.MouseFunctionChooseAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.XPopup

class MouseBottomPopWindow : ValvodexBottomPopupView,View.OnClickListener {
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var functionList: List<SmartMouseKeyFuncNewBean>? = null
    private var adapter: MouseFunctionChooseAdapter? = null
    private val middleKeyViewModel: SmartMouseActivityMiddleKeyFuncNewVm
    private val mainViewModel: SmartMouseAcitivityMainNewVm
    private  val activity: Activity
    private  val title: String
    /**
     * "01", "02" or "03" selects the key's function set and is also the prefix of the command
     * payload.
     */
    private val customizeKey: String?
    val customKey:String?
        get() = customizeKey
    private var selectedBean: SmartMouseKeyFuncNewBean? = null
    /**
     * Holds the last tapped item, even if that item was already chosen and nothing was sent.
     */
    val selectDate:SmartMouseKeyFuncNewBean?
        get() = selectedBean

    constructor(context: Activity,
                viewModel: SmartMouseActivityMiddleKeyFuncNewVm,
                bleViewModel: SmartMouseAcitivityMainNewVm,
                title:String,
                customizeKey:String?) : super(context) {
        this.middleKeyViewModel = viewModel
        this.mainViewModel = bleViewModel
        activity=context
        this.title=title
        this.customizeKey=customizeKey
        // Registers this view with XPopup with no shadow, a 300 ms animation and no dismissal on
        // an outside touch; showPopup displays it later.
        XPopup.Builder(context).hasShadowBg(false).animationDuration(300).dismissOnTouchOutside(false).asCustom(this)
    }

    private fun loadCurrentDevice() {
        device = DeviceInfoModule.getInstance().currentDevice
        loadFunctionList()
        // setupRecyclerView must run after loadFunctionList, because the adapter is built from
        // functionList.
        setupRecyclerView()
    }



    private fun initListener() {
        // These !! calls throw unless onCreate has already found the close button and built the
        // adapter.
        closeButton!!.setOnClickListener(this)
        adapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (functionList != null && functionList!!.isNotEmpty()) {
                selectedBean=functionList!![position]
                // Tapping a function that is already chosen leaves the popup open and sends
                // nothing.
                if (!functionList!![position].chose) {
                    dismiss()
                    applySelectedFunction()
                }
            }
        }
    }

    private fun loadFunctionList() {
        // For any key other than the three listed, an empty string is passed to filterByFunc.
        functionList = middleKeyViewModel.filterByFunc(
            when (customizeKey) {
                "01"->mainViewModel.getOneFuncWrap().data
                "02"->mainViewModel.getTwoFuncWrap().data
                "03"->mainViewModel.getThreeFuncWrap().data
                else ->
                    ""
            }
        )
    }

    private fun applySelectedFunction() {
        if (selectedBean != null) {
            // device comes from loadCurrentDevice, so this check uses the device that was current
            // when the popup was created.
            if (Ble.getInstance().isConnected(device?.sn)) {
                (activity as SmartMouseMainNewActivity?)!!.showDialog()
                // The payload is the key followed by the function type, for example "02" plus
                // funcType. Each activity cast throws if the host is not a
                // SmartMouseMainNewActivity.
                mainViewModel.writeStatusCommand("BA11", customizeKey + selectedBean!!.funcType)
                (activity as SmartMouseMainNewActivity?)!!.startTimeout()
            } else {
                (activity as SmartMouseMainNewActivity?)!!.toastShow(R.string.str_connected_setting_1)
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // toMutableList gives the adapter its own list; it passes null when no functions were
        // loaded.
        adapter = MouseFunctionChooseAdapter(functionList?.toMutableList())
        recyclerView!!.adapter = adapter
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_mouse_function

    override fun onClick(v: View) {
        if (v == closeButton) {
            dismiss()
        }
    }

    override fun onCreate() {
        // The views are looked up inside bottomPopupContainer, which holds the layout from
        // getImplLayoutId.
        closeButton = bottomPopupContainer.findViewById(R.id.iv_close_mouse_dialog)
        titleView = bottomPopupContainer.findViewById(R.id.tv_mouse_key)
        recyclerView = bottomPopupContainer.findViewById(R.id.rv_function)
        titleView?.text=title
        loadCurrentDevice()
        initListener()

    }

    fun showPopup(){
        show()
    }
}
